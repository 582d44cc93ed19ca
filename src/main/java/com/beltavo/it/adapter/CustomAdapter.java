/*
 * Shows ranking records as rows of a list, one LayoutClassifica per row, using the layout id given
 * at construction. New rows are inflated and their four TextViews are cached in a ViewHolder
 * stored as the row's tag, so recycled rows skip findViewById. Each row shows the record's
 * nickname, games, score and a position that is turned from zero-based to one-based.
 */
package com.beltavo.it.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.beltavo.it.LayoutClassifica;
import com.beltavo.it.R;

import java.util.List;

public class CustomAdapter extends ArrayAdapter<LayoutClassifica> {

    /**
     * Layout id inflated for every new row; it is also handed to the superclass.
     */
    private int resource;
    private LayoutInflater inflater;

    public CustomAdapter(Context context, int resource, List<LayoutClassifica> objects) {
        super(context, resource, objects);
        this.resource = resource;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        LayoutClassifica record = getItem(position);

        // Only fresh rows are inflated; a recycled row is assumed to carry the ViewHolder set
        // below.
        if (convertView == null) {
            // attachToRoot is false because the list adds the row to its parent itself.
            convertView = inflater.inflate(resource, parent, false);
            holder = new ViewHolder();
            holder.nickname = convertView.findViewById(R.id.nickname);
            holder.posizione = convertView.findViewById(R.id.posizione);
            holder.punteggio = convertView.findViewById(R.id.punteggio);
            holder.partita = convertView.findViewById(R.id.partite);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.nickname.setText(record.getNickname());
        holder.partita.setText(record.getPartite());
        holder.punteggio.setText(record.getPunteggio());
        // getPosizione holds a zero-based index as text, so "0" is shown as "1"; a non-numeric
        // value throws NumberFormatException.
        holder.posizione.setText(String.valueOf(Integer.parseInt(record.getPosizione())+1));
        return convertView;
    }

    private static class ViewHolder {
        TextView nickname;
        TextView punteggio;
        TextView posizione;
        TextView partita;
    }
}
