/*
 * Starts the app under Robolectric, its host here, with the office-server stand-in up: Principal
 * is created and shown as a launcher would, and what its screen holds is printed. Run it with
 * mvn -B test -Dtest=Arranque -Dsurefire.failIfNoSpecifiedTests=false
 */
package oficina;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltetor.csa.seltetor.Principal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Arranque {

    @Test
    public void arrancar() throws Exception {
        Servidor.iniciar();
        Principal principal = Robolectric.buildActivity(Principal.class).setup().get();
        System.out.println("== " + principal.getTitle() + " ==");
        mostrar(principal.getWindow().getDecorView(), "");
    }

    private static void mostrar(View vista, String sangria) {
        if (!vista.isShown()) {
            return;
        }
        if (vista instanceof TextView) {
            TextView texto = (TextView) vista;
            System.out.println(sangria + vista.getClass().getSimpleName() + " \"" + texto.getText() + "\""
                    + (texto.getHint() != null ? " (" + texto.getHint() + ")" : ""));
        }
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                mostrar(((ViewGroup) vista).getChildAt(i), sangria + "  ");
            }
        }
    }
}
