/*
 * Holds the outcome of one smash request as an array of EggBean entries. Each entry has a win flag
 * and a nested GiftBean giving a gift id and a count, all through plain get/set pairs.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.egg.beans;

public class SmashBean
{
    private EggBean[] eggs;

    public void setEggs(EggBean[] eggs) {
        this.eggs = eggs;
    }

    public EggBean[] getEggs() {
        return this.eggs;
    }

    public static class EggBean {
        private boolean isWin;

        /**
         * Defaults to null and is set independently of isWin. The bean alone therefore does not
         * guarantee that a gift is present when isWin is true.
         */
        private GiftBean gift;

        public void setIsWin(boolean isWin) {
            this.isWin = isWin;
        }

        public boolean getIsWin() {
            return this.isWin;
        }

        public void setGift(GiftBean gift) {
            this.gift = gift;
        }

        public GiftBean getGift() {
            return this.gift;
        }

        public static class GiftBean {
            private long id;

            private int num;

            public void setId(long id) {
                this.id = id;
            }

            public long getId() {
                return this.id;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public int getNum() {
                return this.num;
            }
        }
    }
}
