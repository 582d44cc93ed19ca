package com.beltavo.it.classi;

import java.util.ArrayList;

// Classe mazzo a 40 carte.
// Possibilità di costruire il mazzo col costruttore 0 args.
// Possibilità di costruire il mazzo da una stringa di carte separate da virgola.

public class Mazzo40 extends Mazzo{

    public Mazzo40(String stringfromSP){
        this.carte = new ArrayList<Carta>();
        int indexSeme;
        String[] valoriarray = stringfromSP.split(",");
        int countCarte = valoriarray.length;
        String valoreCartaFromFileSP;
        indexSeme=-1;
        for(int i=0;i<countCarte;i++){
            Carta cartasingola;
            // Every entry needs at least two characters. An entry starting with "10" takes its
            // suit character from index 2; all others go to the Carta(String) constructor.
            valoreCartaFromFileSP=valoriarray[i].substring(0,2);
            if(valoreCartaFromFileSP.equals("10")){
                indexSeme=2;
                cartasingola=new Carta(10,Carta.convertCharToSeme(valoriarray[i].charAt(indexSeme)));
            }
            else{
                cartasingola=new Carta(valoriarray[i]);
            }
            this.carte.add(i,cartasingola);
        }
    }
    // Costruttore di default
    public Mazzo40(){
        this.carte = new ArrayList<Carta>();
        // Suits 0 to 3 times values 1 to 10 give the 40 cards, shuffled before use.
        for(int i=0;i<=3;i++){
            for(int j=1;j<=10;j++){
                Carta cartasingola=new Carta(j,i);
                this.carte.add(cartasingola);
            }
        }
        this.mescola();
    }

    /*
    Mescola il mazzo scambiando di posto 200 coppie di carte scelte a caso.
     */
    public void mescola(){
        int indexRandom1,indexRandom2;
        Carta indexCarta;
        for(int i=0;i < 200;i++){
            // Indices are fixed to 0 to 39, so the deck must hold 40 cards. A pair may hit the
            // same index and leave that card in place.
            indexRandom1=(int) Math.floor(Math.random() * 40);
            indexRandom2= (int) Math.floor(Math.random() * 40);
            indexCarta=this.carte.get(indexRandom1);
            this.carte.set(indexRandom1,this.carte.get(indexRandom2));
            this.carte.set(indexRandom2,indexCarta);
        }
    }

    // Funzione per rimodulare il mazzo: a blocchi di sei carte scambia di posto le prime tre con le tre successive.
    public static Mazzo40 getMazzoRimodulato(Mazzo40 mazzoReshaped){
        // The fresh deck's own shuffled cards are replaced at once by a copy of the input list, so
        // the input deck is left unchanged.
        Mazzo40 mazzoRound2=new Mazzo40();
        mazzoRound2.carte = new ArrayList<>(mazzoReshaped.carte);
        int carteServite;
        carteServite=3;
        // turn runs 0, 6, ..., 30, so cards 0 to 35 are rearranged and 36 to 39 stay put. Example:
        // block 0 to 5 becomes 3, 4, 5, 0, 1, 2.
        for(int turn=0;turn < 35;turn+=carteServite*2){
            for(int carddelivered=0;carddelivered < carteServite;carddelivered++){
                Carta cartacorrente=mazzoRound2.getMazzo().get(turn+carddelivered);
                mazzoRound2.getMazzo().set(turn+carddelivered,mazzoRound2.getMazzo().get(turn+carteServite+carddelivered));
                mazzoRound2.getMazzo().set(turn+carteServite+carddelivered,cartacorrente);
            }
        }
        return mazzoRound2;
    }
}
