/*
 * Holds one leaderboard row as four text fields: position, games played, nickname and score.
 */
package com.beltavo.it;

/**
 * Classe che contiene i parametri del layout del singolo utente nella classifica.
 */
 public class LayoutClassifica {


    private  String posizione;
    private String partite;
    private String nickname;
    private String punteggio;

    /**
     * Chains the setters: each one except setPosizione returns the value it stored, so all four
     * fields end up as the empty string.
     */
    public LayoutClassifica () {
        setPosizione(setNickname(setPartite(setPunteggio(""))));
    }

    public LayoutClassifica(String posizione, String partite, String nickname, String punteggio) {
        setPosizione(posizione);
        setPartite(partite);
        setNickname(nickname);
        setPunteggio(punteggio);
    }

    public String getPosizione() {
        return posizione;
    }

    public void setPosizione(String posizione) {
        this.posizione = posizione;
    }

    public String getPartite() {
        return partite;
    }

    /**
     * Returns the stored value so that calls can be chained, as the no-argument constructor does.
     */
    public String setPartite(String partite) {
        this.partite = partite;
        return partite;
    }

    public String getNickname() {
        return nickname;
    }

    public String setNickname(String nickname) {
        this.nickname = nickname;
        return nickname;
    }

    public String getPunteggio() {
        return punteggio;
    }

    public String setPunteggio(String punteggio) {
        this.punteggio = punteggio;
        return punteggio;
    }
}
