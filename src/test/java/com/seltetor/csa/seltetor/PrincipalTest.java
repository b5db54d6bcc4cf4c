package com.seltetor.csa.seltetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PrincipalTest {

    @Test
    public void arrancaConLosCamposDeIngreso() {
        Principal p = Robolectric.buildActivity(Principal.class).setup().get();
        TextView usuario = p.findViewById(R.id.usuario);
        assertTrue(usuario.isEnabled());
        assertEquals("", usuario.getText().toString());
        assertTrue(p.findViewById(R.id.password) instanceof EditText);
        assertTrue(p.findViewById(R.id.buttonIngresar).isShown());
    }
}
