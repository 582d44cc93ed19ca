/*
 * Feeds an expandable settings list with two groups, difficulty and cards, whose children come
 * from string-array resources and are stored in a map keyed by the group label. Group rows show
 * the label in a font loaded once from assets and are recycled. Child rows ignore convertView and
 * are inflated fresh on every call, with the layout chosen by which group they belong to. The
 * child whose index matches the preference saved for that group gets a highlighted background.
 */
package com.beltavo.it.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.beltavo.it.R;
import com.beltavo.it.basegameutils.Costants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class GameSettingsAdapter extends BaseExpandableListAdapter {

	/**
	 * Each label is both the header text shown and the key into listChild, and getChildView
	 * compares against FIRST_INDEX to choose the child layout.
	 */
	final String FIRST_INDEX = "Difficolt\u00e0?";
	final String SECOND_INDEX = "Carte?";
	
	private Typeface face;
	private Context context;
	/**
	 * Read on every child bind, so a newly saved preference shows the next time the list redraws.
	 */
	final private SharedPreferences sharedPref;

	/**
	 * The order of this list sets the group positions used by every method below.
	 */
	private List<String> listGroup;
	private HashMap<String, List<String>> listChild;

	public GameSettingsAdapter(@NonNull Context context) {

		this.context = context;
		listGroup = new ArrayList<>();

		listGroup.add(FIRST_INDEX);
		listGroup.add(SECOND_INDEX);

		// Children follow the order of the resource arrays, so a child position is an index into
		// them.
		List<String> difficolta = Arrays.asList(context.getResources().getStringArray(R.array.difficolta));
		List<String> carte = Arrays.asList(context.getResources().getStringArray(R.array.carte));

		listChild = new HashMap<>();
		listChild.put(FIRST_INDEX, difficolta);
		listChild.put(SECOND_INDEX, carte);

		// Loaded once and reused for group headers and difficulty rows.
		face = Typeface.createFromAsset(context.getAssets(), "font.otf");
		sharedPref = context.getSharedPreferences(Costants.SETTING, Context.MODE_PRIVATE);
	}

	@Override
	public int getGroupCount() {
		return listGroup.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The group position is turned into its label, and the label into the child list.
		return listChild.get(listGroup.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return listGroup.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		return listChild.get(listGroup.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups; hasStableIds returning false tells the list not to rely
		// on ids.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {

	    Log.d("Beltavo", "getGroupView " + groupPosition+";"+groupPosition);

		String groupName = (String) getGroup(groupPosition);

		// Group rows are inflated only when there is no recycled view; passing a null parent means
		// the parent's layout params are not applied to the root.
		if(convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.row_group, null);
		}

		TextView item = convertView.findViewById(R.id.groupHeader);
		item.setTypeface(face);
		item.setText(groupName);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

        Log.d("Beltavo", "getChildView " + groupPosition+";"+childPosition);
		View cardItem;
		String childName = (String) getChild(groupPosition, childPosition);
		// Any group other than the difficulty label falls through to the cards branch.
		if(getGroup(groupPosition).equals(FIRST_INDEX)) { //array group 0
			// The holder is not stored as a tag, because this method always inflates a new row.
			ViewHolderDifficolta holderDifficolta = new ViewHolderDifficolta();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			cardItem = inflater.inflate(R.layout.difficult_spinner_item, null);
			holderDifficolta.layoutDifficolta = cardItem.findViewById(R.id.difficultLevels);
			holderDifficolta.nome = cardItem.findViewById(R.id.nome);
			// The array is sized by the number of difficulty entries, and the next four lines fill
			// slots 0 to 3.
			holderDifficolta.denari = new ImageView[getChildrenCount(groupPosition)];
			holderDifficolta.denari[0] = cardItem.findViewById(R.id.denaro);
			holderDifficolta.denari[1] = cardItem.findViewById(R.id.denaro2);
			holderDifficolta.denari[2] = cardItem.findViewById(R.id.denaro3);
			holderDifficolta.denari[3] = cardItem.findViewById(R.id.denaro4);
			holderDifficolta.nome.setTypeface(face);
			holderDifficolta.nome.setText(childName);
			// The child position sets how many icons show: child 0 shows one (slot 0), child 1
			// shows two (slots 0 and 3), child 2 shows three (0, 3, 2), and child 3 shows all
			// four. Higher positions keep the layout's defaults.
			switch (childPosition) {
				case 0:
					holderDifficolta.denari[0].setVisibility(View.VISIBLE);
					holderDifficolta.denari[1].setVisibility(View.GONE);
					holderDifficolta.denari[2].setVisibility(View.GONE);
					holderDifficolta.denari[3].setVisibility(View.GONE);
					break;
				case 1:
					holderDifficolta.denari[0].setVisibility(View.VISIBLE);
					holderDifficolta.denari[3].setVisibility(View.VISIBLE);
					holderDifficolta.denari[1].setVisibility(View.GONE);
					holderDifficolta.denari[2].setVisibility(View.GONE);
					break;
				case 2:
					holderDifficolta.denari[0].setVisibility(View.VISIBLE);
					holderDifficolta.denari[3].setVisibility(View.VISIBLE);
					holderDifficolta.denari[2].setVisibility(View.VISIBLE);
					holderDifficolta.denari[1].setVisibility(View.GONE);
					break;
				case 3:
					holderDifficolta.denari[0].setVisibility(View.VISIBLE);
					holderDifficolta.denari[3].setVisibility(View.VISIBLE);
					holderDifficolta.denari[2].setVisibility(View.VISIBLE);
					holderDifficolta.denari[1].setVisibility(View.VISIBLE);
					break;
				default:
					break;
			}
			// The default is 0, so the first difficulty is highlighted when nothing is saved.
			// Other rows keep the layout background because each row is newly inflated.
			if(sharedPref.getInt(Costants.DIFFICOLTA_PREFERITE, 0) == childPosition)
				cardItem.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_trasparente));

		} else  { //array group 1
			ViewHolderCarte holderCarte = new ViewHolderCarte();
            // Inflating against the parent without attaching lets the root take layout params from
            // the list.
            cardItem = LayoutInflater.from(context).inflate(R.layout.card_spinner_item, parent, false);
            holderCarte.asso = cardItem.findViewById(R.id.asso);
            holderCarte.nome = cardItem.findViewById(R.id.nome);
            cardItem.setTag(holderCarte);
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "font.otf");
            holderCarte.nome.setText(childName);
            holderCarte.nome.setTypeface(typeface);
            // The icon is picked by child position, so ELENCO_ASSO_CARTE needs at least as many
            // entries as the carte array.
            holderCarte.asso.setImageResource(Costants.ELENCO_ASSO_CARTE[childPosition]);
			// Same rule as difficulty: the saved card index, default 0, picks the highlighted row.
			if(sharedPref.getInt(Costants.CARTE_PREFERITE, 0) == childPosition)
				cardItem.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_trasparente));
		}

		return cardItem;
	}


	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Making every child selectable lets the list deliver child clicks to its listener.
		return true;
	}

	private static class ViewHolderCarte {
		TextView nome;
        ImageView asso;
	}

	private static class ViewHolderDifficolta {
		ImageView[] denari;
		TextView nome;
		LinearLayout layoutDifficolta;
	}

}
