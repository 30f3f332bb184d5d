/*
 * Plain data holder for a client's activation details: a key and its type, plus the client's name,
 * phone number and wilaya. Each is a String with a matching getter and setter and no validation,
 * so an unset field stays null.
 */
package com.dallaro.crtscandz.other_classes;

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

    public void setnum_tel_client(String num_tel_client) {
        this.num_tel_client = num_tel_client;
    }

    public String getwilaya_client() {
        return wilaya_client;
    }

    public void setwilaya_client(String wilaya_client) {
        this.wilaya_client = wilaya_client;
    }

    public String gettype_cle() {
        return type_cle;
    }

    public void settype_cle(String type_cle) {
        this.type_cle = type_cle;
    }

    public String getcle() {
        return cle;
    }

    public void setcle(String cle) {
        this.cle = cle;
    }
}
