/*
 * Opens MainActivity through Salone.apri and checks that the first screen has the button1 view. It
 * then walks the content view tree and prints every TextView, Buttons and EditTexts included, with
 * its class, id name and text.
 */
package com.dorritra.antoniofederico;

import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

/**
 * The README's example: opens the app on its first screen and prints what that screen shows.
 */
public class AvvioTest extends Salone {

	@Test
	public void siApreSulLogin() {
		// apri builds a new activity and stores it in ma, which the lines below read.
		apri();
		assertNotNull(ma.findViewById(R.id.button1));
		stampa(ma.findViewById(android.R.id.content));
	}

	/**
	 * Containers are checked first so that they recurse. Leaves that are not TextViews print
	 * nothing.
	 */
	private static void stampa(View vista) {
		if (vista instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++)
				stampa(((ViewGroup) vista).getChildAt(i));
		} else if (vista instanceof TextView) {
			TextView testo = (TextView) vista;
			// getResourceEntryName throws when the view has no id, so every TextView on the screen
			// needs one for this to finish.
			String nome = vista.getResources().getResourceEntryName(vista.getId());
			// An empty EditText prints its hint in parentheses instead of an empty value.
			String valore = testo instanceof EditText && testo.length() == 0 ? "(" + testo.getHint() + ")" : testo.getText().toString();
			System.out.println(vista.getClass().getSimpleName() + " " + nome + ": " + valore);
		}
	}
}
