package com.dallaro.crtscandz.other_classes;

/**
 * Plain holder for a client's key and contact fields. Nothing is validated, and each field stays
 * null until its setter is called.
 */
public class Activation_client_info {
    private String cle;
    private String nom_client ;
    private String num_tel_client ;
    private String wilaya_client ;
    private String type_cle ;

    public String getnom_client() {
        return nom_client;
    }

    public void setnom_client(String nom_client) {
        this.nom_client = nom_client;
    }

    public String getnum_tel_client() {
        return num_tel_client;
    }

    /**
     * Each setter stores its argument into the field named by the setter, whatever the parameter
     * is called.
     */
    public void setnum_tel_client(String time_scan_auto) {
        this.num_tel_client = time_scan_auto;
    }

    public String getwilaya_client() {
        return wilaya_client;
    }

    public void setwilaya_client(String type_scan) {
        this.wilaya_client = type_scan;
    }

    public String gettype_cle() {
        return type_cle;
    }

    public void settype_cle(String latest_validation_date) {
        this.type_cle = latest_validation_date;
    }

    public String getcle() {
        return cle;
    }

    public void setcle(String latest_active_days) {
        this.cle = latest_active_days;
    }
}
