package com.pridalin.videocallmatch.pojos;

public class Publicidad {

    private int id;
    private String adsId;
    private String adsName;
    private EstadoPublicidad state;

    /**
     * Every new ad starts in INIT, so state is never null unless setState(null) is called.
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
     * Equality rests on id alone. Casting throws ClassCastException for other types, and a null
     * argument throws NullPointerException. hashCode is not overridden, so hash-based collections
     * may treat equal ads as different.
     */
    @Override
    public boolean equals(Object o) {
        Publicidad p = (Publicidad) o;
        return this.id == p.getId();
    }

    public void setState(EstadoPublicidad state) {
        this.state = state;
    }
}
