/*
 * Carries a pair of strings with accessors and a toString for logging.
 */
package com.almetor.platform.entity;

public class NumEntity {
    private String strone;
    private String strtwo;

    public String getStrone() {
        return strone;
    }

    public String getStrtwo() {
        return strtwo;
    }

    public void setStrone(String strone) {
        this.strone = strone;
    }

    public void setStrtwo(String strtwo) {
        this.strtwo = strtwo;
    }

    /**
     * Each value is wrapped in single quotes and a null prints as the text null, so strone "a"
     * with strtwo null gives NumEntity{strone='a', strtwo='null'}.
     */
    @Override
    public String toString() {
        return "NumEntity{" +
                "strone='" + strone + '\'' +
                ", strtwo='" + strtwo + '\'' +
                '}';
    }

    public NumEntity(String strone, String strtwo) {
        this.strone = strone;
        this.strtwo = strtwo;
    }

    public NumEntity() {
    }
}
