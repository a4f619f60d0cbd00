/*
 * Shows the bookable services as rows with an image, a name and a background colour that marks
 * selection. Taps act according to the service's tipo: one kind opens the next booking step,
 * another is ignored, and the rest toggle selection and redraw the list. The selection is kept on
 * the Servizio objects themselves, where later steps can read it.
 */
package com.dorritra.antoniofederico;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorritra.antoniofederico.beans.Servizio;

import java.util.ArrayList;

/**
 * Righe dei servizi: tipo 0 intestazione, 1 parrucchiere e stiratura, 2 conferma, 3 estetica
 */
public class PrenotaAdapter extends ArrayAdapter<Servizio> {
	/**
	 * Layout id used to inflate each row that has no recycled view.
	 */
	private int resource;

	public PrenotaAdapter(Context context, int resource, ArrayList<Servizio> servizi) {
		super(context, resource, servizi);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		final Servizio servizio = getItem(position);
		((ImageView) convertView.findViewById(R.id.img)).setImageResource(servizio.getImg());
		((TextView) convertView.findViewById(R.id.nome)).setText(getContext().getResources().getResourceEntryName(servizio.getImg()));
		// The background is recomputed on every call, so a recycled row never keeps the previous
		// item's colour.
		convertView.setBackgroundResource(servizio.isSelezionato() ? R.color.selezionato : R.color.non_selezionato);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tipo 2 row works as a button. It is never toggled and goes straight to step
				// 2.
				if (servizio.getTipo() == 2) {
					Controller.getInstance().faiGraficaPrenota_st2();
				} else if (servizio.getTipo() != 0) {
					servizio.setSelezionato(!servizio.isSelezionato());
					// notifyDataSetChanged makes the list call getView again, which repaints each
					// background from isSelezionato.
					notifyDataSetChanged();
				}
			}
		});
		return convertView;
	}
}
