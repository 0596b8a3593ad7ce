/*
 * Holds a list of CityBean entries, each with a name and an int count. Only the name has a setter,
 * so code can rename a city while num keeps its loaded value.
 */
package com.evdarex.datacenter.http.modules.business.world.hall.party.beans;

import java.util.List;

public class CitiesBean {
    private List<CityBean> cities;

    public List<CityBean> getCities() {
        return cities;
    }

    public static class CityBean {
        private String name;
        private int num;

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public int getNum() {
            return num;
        }
    }
}
