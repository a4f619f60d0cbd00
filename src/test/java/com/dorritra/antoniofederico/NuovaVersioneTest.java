package com.dorritra.antoniofederico;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;

public class NuovaVersioneTest extends Salone {

	@Test
	public void avvisoEStore() {
		apri();
		TextView newVersion = (TextView) ma.findViewById(R.id.newVersion);
		assertEquals("CLICCA QUI ED AGGIORNATI", newVersion.getText().toString());
		newVersion.performClick();
		Intent store = shadowOf(ma).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.dorritra.antoniofederico&hl=it", store.getDataString());
	}
}
