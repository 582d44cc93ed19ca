/*
 * Holds an ordered list of Carta that works as a stack: push appends at the end and pop removes
 * from the end, and addMazzo moves cards between decks by popping. Other methods search the list
 * by id, by value or by value and suit. It is parceled as a typed list of Carta.
 */
package com.beltavo.it.classi;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

// Classe che viene utilizzata sia per il mazzo iniziale che per l'array delle prese.

public class Mazzo implements Parcelable{
    public ArrayList<Carta> carte;

    public Mazzo(){
        carte=new ArrayList<>();
    }

    /**
     * The ArrayList copy constructor gives a new list, so adding or removing cards in the argument
     * later does not change this deck.
     */
    public Mazzo(ArrayList<Carta> cartePrese){
        carte=new ArrayList<>(cartePrese);
    }

    public void push(Carta cartaPresa){
        carte.add(cartaPresa);
    }

    public void addMazzo(Mazzo mazzo){

        // The count is read once from the source's starting size, and each pop takes from its end,
        // so the source is emptied and its cards arrive reversed: a source [a,b,c] appends c, b,
        // a.
        for(int i=mazzo.size();i > 0;i--) // (mazzo_destinazione) = push (mazzo_sorgente)
            this.carte.add(mazzo.pop());
    }

    public Carta pop(){
        int indiceCartaUltimo;
        // On an empty deck this index is -1 and ArrayList.remove throws, so callers must make sure
        // the deck has a card.
        indiceCartaUltimo= this.carte.size()-1;
        return carte.remove(indiceCartaUltimo);
    }

    public ArrayList<Carta> getMazzo(){
        // Returns the live list, so changes made through it change this deck.
        return carte;
    }

    public int size(){
        return this.carte.size();
    }

    // Elenca le carte del mazzo con il loro indice.
    public String toString(){
        String s="";
        for(int i=0;i< carte.size();i++){
            s=s+"indice:"+ i +" - "+ carte.get(i).stampaCarta()+"\n";
        }
        return s;
    }

    // Restituisce le carte del mazzo separate da virgola.
    public String printMazzo(){
        String s="";
        for(int i=0;i< carte.size();i++){
            if(i==carte.size()-1){
                s=s+carte.get(i).stampaCarta();
            }
            else{
                s=s+carte.get(i).stampaCarta()+",";
            }
        }
        return s;
    }

    //Trova la carta dal mazzo dato l'id della carta.
    public Carta findCartaById(int idCarta){
        for(int i=0;i< carte.size();i++){
            if(carte.get(i).getId()==idCarta){
                return carte.get(i);
            }
        }
        // Null means no card has that id, and callers must check it.
        return null;
    }

    // Controlla se almeno una delle carte è contenuta nel mazzo.
    public boolean cardsIsPresent(ArrayList<Carta> arraylistCarte){
        for(int k=0;k< carte.size();k++){
            for(int j=0;j<arraylistCarte.size();j++){
                // Cards match on value and suit only; the id is not compared.
                if(carte.get(k).getVal()==arraylistCarte.get(j).getVal() && carte.get(k).getSeme()==arraylistCarte.get(j).getSeme()){
                    return true;
                }
            }
        }
        return false;
    }

    public int getCountCardByValue(int Val){
        int cnt=0;
        for(int i=0; i< carte.size(); i++){
            if(carte.get(i).getVal()==Val)
                cnt++;
        }
        return cnt;
    }

    public int getIndexMinCard(){
        int i=0;
        // Strict comparison keeps the first of equal values: values [5,2,2] give 1. An empty deck
        // returns 0, which is not a valid index.
        for(int min=1;min<carte.size();min++){
            if(carte.get(min).getVal()< carte.get(i).getVal())
                i=min;
        }
        return i;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeTypedList(this.carte);
    }

    public Mazzo(Parcel in) {
        this();
        // Fills the list created by this(), in the order writeTypedList stored it.
        in.readTypedList(this.carte, Carta.CREATOR);
    }

    public static final Parcelable.Creator<Mazzo> CREATOR = new Parcelable.Creator<Mazzo>() {
        public Mazzo createFromParcel(Parcel in) {
            return new Mazzo(in);
        }

        public Mazzo[] newArray(int size) {
            return new Mazzo[size];
        }
    };

}
