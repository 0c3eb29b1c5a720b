/*
 * Describes one ad by numeric id, ad id, name and state, where the state is mutable and equality
 * and hashing depend only on the id.
 */
package com.pridalin.videocallmatch.pojos;

public class Publicidad {

    private int id;
    private String adsId;
    private String adsName;
    private EstadoPublicidad state;

    /**
     * Every new ad starts in INIT until setState moves it on.
     */
    public Publicidad() {
        this.state = EstadoPublicidad.INIT;
    }

    public String getAdsId() {
        return adsId;
    }

    public String getAdsName() {
        return adsName;
    }

    public int getId() {
        return id;
    }

    public EstadoPublicidad getState() {
        return state;
    }

    /**
     * Equality rests on id alone; other types and null are never equal.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Publicidad)) return false;
        Publicidad p = (Publicidad) o;
        return this.id == p.getId();
    }

    @Override
    public int hashCode() {
        // Returning the id itself keeps hashing in line with equals, so ads with the same id land
        // together in hash-based sets and maps.
        return id;
    }

    public void setState(EstadoPublicidad state) {
        this.state = state;
    }
}
