/*
 * Builds a three-tab form for recording one visit to a tree and saves it to the local database;
 * the tree id comes from the "id" argument. onCreateView fills the spinners and three selectable
 * type lists from DBsql tables, and links six photo slots to a camera-or-gallery dialog. On
 * confirm it takes the current GPS fix and its rounded distance in metres to the tree's stored
 * coordinates, then starts Guardar. The shared field fotos tells onActivityResult which slot
 * receives the returned picture, and the Img1..Img6 flags mark the slots that hold a real photo.
 * Guardar copies the form on the UI thread and then writes the visit, its type links and its
 * photos in one database transaction.
 */
package com.seltetor.csa.seltetor;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.format.Time;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class FrgVisitaGeneral extends Fragment {

    private TabHost TbH;
    /**
     * Id of the tree being visited, copied from the "id" argument; it is used to look up the
     * tree's name and stored coordinates and becomes the visit's tree id.
     */
    Integer Arbol;
    /**
     * Opened in onCreateView for the lookups; doInBackground replaces it with a new instance and
     * closes that one when it finishes.
     */
    private DBsql db;

    EditText idPersona, personaEncargada, observaciones,altura,ancho, inclinacion,dap;
    Spinner spinnerDireccion,spinnerEstado,spinnerEstadoMadurez;
    ListView listFitosanitaria,listNecesidad,listAfectacion;
    /**
     * Selected type ids, one list per tab list, kept as the string values of the "_id" column;
     * item clicks toggle entries and doInBackground turns each entry into a link row.
     */
    ArrayList SeleccionadosFito,SeleccionadosNece,SeleccionadosAfect;
    private ProgressDialog pDialog;

    Location location;

    private ModeloVisita visita;

    //textos foto
    private Integer fotos = 0;
    /**
     * Camera target: getCamara names the file after the current slot, so slot 3 writes "3.jpg" in
     * the external storage root, and output is the Uri that onActivityResult reads the picture
     * back from.
     */
    File file;
    String foto;
    Uri output;

    /**
     * Slot n maps to imagen(n-1): slot 1 is imagen0 and slot 6 is imagen5.
     */
    ImageView imagen0,imagen1,imagen2,imagen3,imagen4,imagen5;
    /**
     * Bitmaps copied from the six ImageViews in onPreExecute, so the background thread reads these
     * fields instead of the views.
     */
    Bitmap img0,img1,img2,img3,img4,img5;

    /**
     * Each flag becomes 1 once a picture is placed in the matching slot (Img1 for imagen0 through
     * Img6 for imagen5); only flagged slots are saved, so the camera placeholder is never written.
     */
    private Integer  Img1 = 0, Img2 = 0, Img3 = 0, Img4 = 0, Img5 = 0, Img6 = 0;

    //entradas edittext
    String idpersona,persona,altura2,ancho2,grado2,dap2,observacion,estadoV,latitudV,longitudV,confirmacionV;
    /**
     * These input copies and madurez are filled in onPreExecute; latitudV, longitudV and
     * confirmacionV are filled by the confirm handler before the task starts.
     */
    Integer madurez;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //asignamos un nuevo valor a la variable id

        Integer id = getArguments().getInt("id");

        Log.d("id",""+id);
        Arbol = id;

        //Relacionamos la vista con el java
        View rootView = inflater.inflate(R.layout.vista_frg_visita_general, container,false);

        TbH = rootView.findViewById(R.id.tabHost);
        // setup() must come before addTab because this TabHost is taken from a layout and not
        // hosted by a TabActivity.
        TbH.setup();

        //Creamos las diferentes pestañas
        TabHost.TabSpec tab1 = TbH.newTabSpec("tab1");
        TabHost.TabSpec tab2 = TbH.newTabSpec("tab2");
        TabHost.TabSpec tab3 = TbH.newTabSpec("tab3");

        //Asignamos el nombre de cada pestaña y su contenido
        tab1.setIndicator("VISITA");
        tab1.setContent(R.id.visita);
        tab2.setIndicator("TIPOS");
        tab2.setContent(R.id.tipos);
        tab3.setIndicator("ESTADO");
        tab3.setContent(R.id.estado);

        //agregamos las pestañas
        TbH.addTab(tab1);
        TbH.addTab(tab2);
        TbH.addTab(tab3);


        //obtener string nombre arbol
        db = new DBsql(getActivity());
        // CrearBD runs before any query on this helper.
        db.CrearBD();
        String nombre = db.nombreArbol(Arbol);

        //cambiar texto donde se coloca el arbol al crear la visita
        Resources res  =getResources();
        String recurso = res.getString(R.string.textoCrearVisita);
        // The whole label, including the tree name, is passed as the single argument of the
        // textoCrearVisita format pattern.
        String stringFormateada = String.format(recurso,"Crear Visita - Arbol: "+nombre);
        TextView texto = rootView.findViewById(R.id.puntoCri);
        texto.setText(stringFormateada);

        // primer spinner
        String datos3[] = {"No aplica","Hacia la Via","Hacia la infraestructura" };
        final ArrayAdapter<String> adaptador3 = new ArrayAdapter<>(
                getActivity(), android.R.layout.simple_list_item_1, datos3);

        spinnerDireccion = rootView.findViewById(R.id.direccionCrecimiento);
        spinnerDireccion.setAdapter(adaptador3);

        //editText ID Persona - Persona Encargada
        idPersona = rootView.findViewById(R.id.idPersonaEncargada);
        personaEncargada = rootView.findViewById(R.id.personaEncargada);
        //edittext observaciones
        observaciones = rootView.findViewById(R.id.observacionesVisita);
        //edittext altura
        altura = rootView.findViewById(R.id.altura);
        //edittext ancho copa
        ancho = rootView.findViewById(R.id.anchoCopa);
        //edittext inclinacion
        inclinacion = rootView.findViewById(R.id.inclinacion);
        //EditText DAP
        dap = rootView.findViewById(R.id.dap);
        //spinner
        String datos2[] = {"ACTIVO","INACTIVO" };
        final ArrayAdapter<String> adaptador = new ArrayAdapter<>(
                getActivity(), android.R.layout.simple_list_item_1, datos2);

        spinnerEstado = rootView.findViewById(R.id.comboEstado);
        spinnerEstado.setAdapter(adaptador);

        spinnerEstadoMadurez = rootView.findViewById(R.id.tipoMadurez);
        // The maturity list comes from a cursor. SimpleCursorAdapter reports the row's "_id"
        // through getSelectedItemId, and onPreExecute stores that value as madurez.
        Cursor c = db.DatosTipo("tipo_madurez");
        SimpleCursorAdapter adapter2 = new SimpleCursorAdapter(getActivity(),
                android.R.layout.simple_spinner_item, c, new String[] {
                "nombre" }, new int[] {
                android.R.id.text1  });
        // Closed rows use simple_spinner_item and the open list uses the dropdown layout.
        adapter2
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerEstadoMadurez.setAdapter(adapter2);

        //retornar
        Button btnRetornar =rootView.findViewById(R.id.btnRetornar);
        // FrgArboles is added on top instead of replacing this fragment. For that reason
        // limpiarFragmento first clears the container's views, so only the tree list shows.
        btnRetornar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                limpiarFragmento();
                //cambiamos de fragmento
                FrgArboles frag = new FrgArboles();
                //enviamos los argumentos
                Bundle argumentsRuta  = new Bundle();
                argumentsRuta.putInt("todos",0);
                frag.setArguments(argumentsRuta);
                getFragmentManager().beginTransaction()
                        .add(R.id.contenido, frag)
                        .commit();
            }
        });

        //fitosanitaria
        Cursor cursorTipo= db.leerTipos("tipo_fitosanitaria");
        ArrayList<ModeloTipo> info3 = new ArrayList<>();
        if (cursorTipo != null) {
            if (cursorTipo.moveToFirst())
                do {
                    ModeloTipo dato = new ModeloTipo();
                    dato.setId(cursorTipo.getString(cursorTipo.getColumnIndex("_id")) );
                    dato.setDescripcion(cursorTipo.getString(cursorTipo.getColumnIndex("nombre")) );
                    info3.add(dato);

                } while(cursorTipo.moveToNext());

        }
        cursorTipo.close();
        ItemListaTipos adapterFito = new ItemListaTipos(getActivity(),info3,0,"");
        listFitosanitaria = rootView.findViewById(R.id.listFitosanitaria);
        listFitosanitaria.setAdapter(adapterFito);
        // The selection starts empty each time the view is created.
        SeleccionadosFito = new ArrayList();

        // Toggle: clicking an unselected row highlights it and appends its id; clicking it again
        // clears the background and drops the id. For example, two clicks on id "4" leave the list
        // as it was.
        listFitosanitaria.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                // The adapter item at the clicked position is the ModeloTipo built from the cursor
                // above.
                ModeloTipo listItem = (ModeloTipo) listFitosanitaria.getItemAtPosition(position);
                if (SeleccionadosFito.contains(listItem.getId())) {
                    view.setBackgroundColor(Color.TRANSPARENT);
                    for (int i = 0; i < SeleccionadosFito.size(); i++) {
                        // Matching is done on string forms, because the list holds the raw id
                        // values from the model.
                        if (SeleccionadosFito.get(i).toString().equals(listItem.getId().toString())) {
                            System.out.println("Eliminamos \u00edtem " + SeleccionadosFito.get(i).toString() + ": " + listItem.getId().toString());
                            SeleccionadosFito.remove(i);
                        }
                    }
                } else {
                    view.setBackgroundColor(Color.parseColor("#A2FFDF"));
                    SeleccionadosFito.add(listItem.getId());
                }
            }
        });



        //necesidad
        Cursor cursorNecesidad= db.leerTipos("tipo_necesidad");
        ArrayList<ModeloTipo> infoNecesidad = new ArrayList<>();
        if (cursorNecesidad != null) {
            if (cursorNecesidad.moveToFirst())
                do {
                    ModeloTipo dato = new ModeloTipo();
                    dato.setId(cursorNecesidad.getString(cursorNecesidad.getColumnIndex("_id")) );
                    dato.setDescripcion(cursorNecesidad.getString(cursorNecesidad.getColumnIndex("nombre")) );
                    infoNecesidad.add(dato);

                } while(cursorNecesidad.moveToNext());

        }
        cursorNecesidad.close();
        ItemListaTipos adapterNecesidad = new ItemListaTipos(getActivity(),infoNecesidad,0,"");
        listNecesidad = rootView.findViewById(R.id.listNecesidad);
        listNecesidad.setAdapter(adapterNecesidad);
        SeleccionadosNece = new ArrayList();

        // Clicks toggle ids in SeleccionadosNece, exactly as for fitosanitaria.
        listNecesidad.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                ModeloTipo listItemNece = (ModeloTipo) listNecesidad.getItemAtPosition(position);
                if (SeleccionadosNece.contains(listItemNece.getId())) {
                    view.setBackgroundColor(Color.TRANSPARENT);
                    for (int i = 0; i < SeleccionadosNece.size(); i++) {
                        if (SeleccionadosNece.get(i).toString().equals(listItemNece.getId().toString())) {
                            System.out.println("Eliminamos \u00edtem " + SeleccionadosNece.get(i).toString() + ": " + listItemNece.getId().toString());
                            SeleccionadosNece.remove(i);
                        }
                    }
                } else {
                    view.setBackgroundColor(Color.parseColor("#A2FFDF"));
                    SeleccionadosNece.add(listItemNece.getId());
                }
            }
        });

        //afectacion
        Cursor cursorAfectacion= db.leerTipos("tipo_afectacion");
        ArrayList<ModeloTipo> infoAfectacion = new ArrayList<>();
        if (cursorAfectacion != null) {
            if (cursorAfectacion.moveToFirst())
                do {
                    ModeloTipo dato = new ModeloTipo();
                    dato.setId(cursorAfectacion.getString(cursorAfectacion.getColumnIndex("_id")) );
                    dato.setDescripcion(cursorAfectacion.getString(cursorAfectacion.getColumnIndex("nombre")) );
                    infoAfectacion.add(dato);

                } while(cursorAfectacion.moveToNext());

        }
        cursorAfectacion.close();
        ItemListaTipos adapterAfectacion = new ItemListaTipos(getActivity(),infoAfectacion,0,"");
        listAfectacion = rootView.findViewById(R.id.listAfectacion);
        listAfectacion.setAdapter(adapterAfectacion);
        SeleccionadosAfect = new ArrayList();

        // Clicks toggle ids in SeleccionadosAfect, exactly as for the other two lists.
        listAfectacion.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                ModeloTipo listItemAfect = (ModeloTipo) listAfectacion.getItemAtPosition(position);
                if (SeleccionadosAfect.contains(listItemAfect.getId())) {
                    view.setBackgroundColor(Color.TRANSPARENT);
                    for (int i = 0; i < SeleccionadosAfect.size(); i++) {
                        if (SeleccionadosAfect.get(i).toString().equals(listItemAfect.getId().toString())) {
                            System.out.println("Eliminamos \u00edtem " + SeleccionadosAfect.get(i).toString() + ": " + listItemAfect.getId().toString());
                            SeleccionadosAfect.remove(i);
                        }
                    }
                } else {
                    view.setBackgroundColor(Color.parseColor("#A2FFDF"));
                    SeleccionadosAfect.add(listItemAfect.getId());
                }
            }
        });

        //todos los imageView
        imagen0 = rootView.findViewById(R.id.foto);
        imagen1 = rootView.findViewById(R.id.foto1);
        imagen2 = rootView.findViewById(R.id.foto2);
        imagen3 = rootView.findViewById(R.id.foto3);
        imagen4 = rootView.findViewById(R.id.foto4);
        imagen5 = rootView.findViewById(R.id.foto5);

        //imagen por defecto
        imagen0.setImageResource(R.drawable.icono_camara);
        imagen1.setImageResource(R.drawable.icono_camara);
        imagen2.setImageResource(R.drawable.icono_camara);
        imagen3.setImageResource(R.drawable.icono_camara);
        imagen4.setImageResource(R.drawable.icono_camara);
        imagen5.setImageResource(R.drawable.icono_camara);

        // SeleccionarMedio only shows the dialog and returns, so fotos already holds the slot
        // number when the user picks camera or gallery; getCamara then uses that number in the
        // file name.
        imagen0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SeleccionarMedio();
                fotos = 1;
            }
        });//btnFoto

        imagen1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SeleccionarMedio();
                fotos = 2;
            }
        });//btnFoto

        imagen2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SeleccionarMedio();
                fotos = 3;
            }
        });//btnFoto

        imagen3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SeleccionarMedio();
                fotos = 4;
            }
        });//btnFoto

        imagen4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SeleccionarMedio();
                fotos = 5;
            }
        });//btnFoto

        imagen5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SeleccionarMedio();
                fotos = 6;
            }
        });//btnFoto


        //guardar visita
        Button btnGuardar =rootView.findViewById(R.id.btnConfirmar);
        btnGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                //SE COMPARA LA UBICACIÓN ACTUAL CON LA UBICACIÓN DEL ARBOL

                //obtenemos la ubicación actual
                LocationManager mlocManager = (LocationManager)

                        getActivity().getSystemService(Context.LOCATION_SERVICE);

                // With GPS off, no fix is attempted: the coordinates become "0","0" and the
                // distance becomes "NA".
                boolean isGPSEnabled = mlocManager
                        .isProviderEnabled(LocationManager.GPS_PROVIDER);
                // si GPS esta desactivado
                if (!isGPSEnabled) {
                    //asignamos las coordenadas 0,0
                    latitudV = "0";
                    longitudV = "0";
                    confirmacionV = "NA";
                } else {
                    // En caso contrario obtenemos la ubicación
                    LocationService ubicacion2 = new LocationService(getActivity());
                    location = ubicacion2.getLocation();
                    ubicacion2.detener();

                    //si se obtuvo la ubicación
                    if (location != null) {

                        // The tree's stored latitude and longitude are text and are parsed as
                        // doubles to build a Location for the distance.
                        ModeloArbol p1 = db.consultarArbolMod(""+Arbol);

                        Location loc1 = new Location("loc1");
                        loc1.setLatitude(Double.parseDouble(p1.getLatitud()));
                        loc1.setLongitude(Double.parseDouble(p1.getLongitud()));

                        Location loc2 = new Location("loc2");
                        loc2.setLatitude((location.getLatitude()));
                        loc2.setLongitude((location.getLongitude()));

                        // distanceTo gives metres, and Math.round stores the whole number, so 12.6
                        // m is saved as "13".
                        float distanciaP = loc2.distanceTo(loc1);

                        latitudV = ""+location.getLatitude();
                        longitudV = ""+location.getLongitude();
                        confirmacionV = ""+Math.round(distanciaP);

                    }else{
                        // If no fix is returned, the same "0","0","NA" values as with GPS off are
                        // used.
                        latitudV = "0";
                        longitudV = "0";
                        confirmacionV = "NA";
                    }

                }


                //Ejecutar en segundo plano
                new Guardar().execute();

                //creamos el objeto del fragmento
                FrgArboles Frg = new FrgArboles();
                //enviamos los argumentos
                Bundle argumentsRuta  = new Bundle();
                argumentsRuta.putInt("todos",0);
                Frg.setArguments(argumentsRuta);

                // Clearing happens after the task has copied its inputs; only the database work is
                // still running in the background.
                limpiarFragmento();

                //mandamos la informacion del objeto al fragmento
                getFragmentManager().beginTransaction()
                    .add(R.id.contenido,Frg)
                    .commit();

            }
        });




        return rootView;
    }

    /**
     * PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT wraps the text in
     * lines, and that text is what guardarFoto receives.
     */
    public String base64(Bitmap imagen){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        imagen.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] byteArrayImage = baos.toByteArray();
        String encoded = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
        return encoded;
    }

    /**
     * Camera and gallery each dismiss the dialog after starting their picker. Cancel only
     * dismisses it, and fotos keeps the slot number set by the caller.
     */
    public void SeleccionarMedio(){
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.opciones);
        dialog.setTitle("Seleccione Medio");

        //cancelar dialogo
        Button dismissButton = dialog.findViewById(R.id.cancelar);
        dismissButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        RadioButton camara = dialog.findViewById(R.id.radioCamara);
        camara.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getCamara();
                dialog.dismiss();
            }
        });
        RadioButton galeria = dialog.findViewById(R.id.radioGaleria);
        galeria.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getGaleria();
                dialog.dismiss();
            }
        });


        dialog.show();

    }

    /**
     * Request code 2 is the gallery. Any other code with RESULT_OK is handled as the camera, whose
     * picture is read from output. The gallery branch does not check resultCode and relies on data
     * being non-null.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        ContentResolver cr = getActivity().getContentResolver();
        Bitmap bit = null;

        if(requestCode==2){
            // With no returned data the slot is left unchanged. The same holds when the stream
            // cannot be opened or read, because that exception is swallowed.
            if(data != null){
                Uri selectedImage = data.getData();
                // foto is set to the path part of the picked Uri.
                File imageFile = new File(selectedImage.getPath());
                foto = imageFile.getPath();
                try {
                    InputStream is = getActivity().getContentResolver().openInputStream(selectedImage);
                    BufferedInputStream bis = new BufferedInputStream(is);
                    bit = BitmapFactory.decodeStream(bis);
                    bis.close();
                    // A file that is not an image decodes to null, and the slot is left as it is.
                    if (bit == null) return;
                    // The picture is shrunk before it is shown, so the bitmap saved later is at
                    // most 900 px on its longer side.
                    bit = redimensionarImagenMaximo(bit);
                    // fotos picks the slot; a value outside 1..6 changes no slot and no flag.
                    if(fotos == 1){
                        imagen0.setImageBitmap(bit);
                        Img1 = 1;
                    }
                    if(fotos == 2){
                        imagen1.setImageBitmap(bit);
                        Img2 = 1;
                    }
                    if(fotos == 3){
                        imagen2.setImageBitmap(bit);
                        Img3 = 1;
                    }
                    if(fotos == 4){
                        imagen3.setImageBitmap(bit);
                        Img4 = 1;
                    }
                    if(fotos == 5){
                        imagen4.setImageBitmap(bit);
                        Img5 = 1;
                    }
                    if(fotos == 6){
                        imagen5.setImageBitmap(bit);
                        Img6 = 1;
                    }

                }
                catch (IOException e) {}
            }
        }else if(resultCode == Activity.RESULT_OK){

            // The camera writes to the file behind output, so the image is read from there, not
            // from data. A cancelled camera leaves the slot as it is.
            try {
                // The full camera file is decoded through the ContentResolver and then resized; on
                // an exception the stack trace is printed.
                bit = MediaStore.Images.Media.getBitmap(cr, output);
                bit = redimensionarImagenMaximo(bit);



            } catch (Exception e) {
                e.printStackTrace();
            }//try

            // Same slot mapping as in the gallery branch.
            if(fotos == 1){
                imagen0.setImageBitmap(bit);
                Img1 = 1;
            }
            if(fotos == 2){
                imagen1.setImageBitmap(bit);
                Img2 = 1;
            }
            if(fotos == 3){
                imagen2.setImageBitmap(bit);
                Img3 = 1;
            }
            if(fotos == 4){
                imagen3.setImageBitmap(bit);
                Img4 = 1;
            }
            if(fotos == 5){
                imagen4.setImageBitmap(bit);
                Img5 = 1;
            }
            if(fotos == 6){
                imagen5.setImageBitmap(bit);
                Img6 = 1;
            }
        }


    }

    private void getCamara(){

        // Each slot has its own file name, so retaking slot 2 overwrites "2.jpg".
        foto = Environment.getExternalStorageDirectory() + "/"+fotos+".jpg";
        file = new File(foto);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Uri.fromFile gives a file: Uri, which the camera app is asked to write to through
        // EXTRA_OUTPUT.
        output = Uri.fromFile(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);

        // Code 1 only needs to differ from the gallery's 2, since onActivityResult treats every
        // code except 2 as the camera.
        startActivityForResult(intent, 1);
    }
    private void getGaleria(){
        // ACTION_PICK on the external image collection returns a content Uri, which is read
        // through the ContentResolver.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 2);
    }

    public void limpiarFragmento(){
        // Removes all child views of the activity's content container. Both exit paths call it
        // before adding FrgArboles.
        FrameLayout Fragmento = getActivity().findViewById(R.id.contenido);
        Fragmento.removeAllViews();
    }

    /**
     * Writes the bitmap into the app-private directory, which getDir names "app_selteTor_VG", as
     * "<visita>-<nombre>.jpg" at JPEG quality 10. For example, visit 15 slot 3 becomes "15-3.jpg".
     * Errors are printed, and the path is returned anyway.
     */
    private String guardarImagen(Context context, final String nombre, Bitmap imagen,Integer visita) {
        ContextWrapper cw = new ContextWrapper(context);
        File dirImages = cw.getDir("selteTor_VG", Context.MODE_PRIVATE);
        File myPath = new File(dirImages, visita + "-" + nombre + ".jpg");
        try {
            FileOutputStream fos = new FileOutputStream(myPath);
            imagen.compress(Bitmap.CompressFormat.JPEG, 10, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return myPath.getAbsolutePath();
    }

    //escala la imagen para que su lado mayor no pase de 900 px
    public Bitmap redimensionarImagenMaximo(Bitmap mBitmap) {
        // Example: 1800x1200 has its longer side at 1800, so it becomes 900 wide and 900/1800*1200
        // = 600 high. A 1000x3000 picture becomes 300x900. A 1200x1200 square takes the width
        // branch and becomes 900x900.
        int anchoActual = mBitmap.getWidth();
        int altoActual = mBitmap.getHeight();
        int mayor=anchoActual;
        if(altoActual>anchoActual){mayor=altoActual;}

        float anchoNuevo;
        float altoNuevo;
        // Pictures whose longer side is 900 px or less keep their size, though they still pass
        // through createScaledBitmap.
        if(mayor > 900){
            if(mayor == anchoActual){
                anchoNuevo = 900.0f;
                altoNuevo = 900.0f / anchoActual * altoActual;
            }else{
                altoNuevo = 900.0f;
                anchoNuevo = 900.0f / altoActual * anchoActual;
            }

        }else{
            anchoNuevo = anchoActual;
            altoNuevo = altoActual;
        }

        // The float sizes are truncated, so 900x299.7 becomes 900x299.
        return Bitmap.createScaledBitmap(mBitmap, (int) anchoNuevo, (int) altoNuevo, true);
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread,
     * so all view reads happen in onPreExecute.
     */
    class Guardar extends AsyncTask<String, String, String> {

        /**
         * Antes de iniciar el hilo se muestra el dialogo de progreso con el mensaje de actualización
         * */

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            //edittext observaciones
            observacion = observaciones.getText().toString();
            //edittext id persona
            idpersona = idPersona.getText().toString();
            //edittext persona encargada
            persona = personaEncargada.getText().toString();
            //edittext ALTURA
            altura2 = altura.getText().toString();
            //edittext ANCHO COPA
            ancho2 = ancho.getText().toString();
            //edittext GRADO
            grado2 = inclinacion.getText().toString();
            //edittext DAP
            dap2 = dap.getText().toString();
            //spinner madurez
            madurez = Integer.parseInt(""+spinnerEstadoMadurez.getSelectedItemId());
            //spinner estado
            if(spinnerEstado.getSelectedItem().toString() == "ACTIVO"){
                estadoV = "true";
            }else{
                estadoV = "false";
            }

            // Each slot's drawable is cast to BitmapDrawable and copied. The placeholder icons are
            // copied too, but their flags keep them from being saved.
            img0 = ((BitmapDrawable)imagen0.getDrawable()).getBitmap();
            img1 = ((BitmapDrawable)imagen1.getDrawable()).getBitmap();
            img2 = ((BitmapDrawable)imagen2.getDrawable()).getBitmap();
            img3 = ((BitmapDrawable)imagen3.getDrawable()).getBitmap();
            img4 = ((BitmapDrawable)imagen4.getDrawable()).getBitmap();
            img5 = ((BitmapDrawable)imagen5.getDrawable()).getBitmap();


            // The dialog cannot be cancelled, so it stays until onPostExecute dismisses it.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("... Guardando ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
         * Guardando en segundo plano
         * */
        protected String doInBackground(String... args) {
            String mensaje = null;


            try {
                // A fresh helper is opened on the worker thread, and its underlying database
                // handle carries the transaction.
                db = new DBsql(getActivity());
                db.CrearBD();
                // One transaction, so a visit that is not saved leaves no type links or photos.
                db.db.beginTransaction();

                //INSERTAR VISITA
                visita = new ModeloVisita();

                // The new id is the last stored value plus one; if the last is 41 the visit
                // becomes 42. The type links and photos use this id before the visit row itself is
                // inserted.
                Integer Numero = db.DatoUltimo("visitas") + 1;

                //asignar valores
                visita.setIdArbol(""+Arbol);
                visita.setIdVisita(Numero);
                visita.setObservaciones(observacion);
                // tipoVisita 0 is used for every visit made on this screen.
                visita.setTipoVisita(0);
                visita.setIdPersona(idpersona);
                visita.setPersonaEncargada(persona);
                visita.setAltura(altura2);
                visita.setAnchoCopa(ancho2);
                visita.setGradoInclinacion(grado2);
                visita.setDap(dap2);
                visita.setEstado(estadoV);
                visita.setMadurez(madurez);
                visita.setLatitud(latitudV);
                visita.setLongitud(longitudV);
                visita.setDistanciaConfirmacion(confirmacionV);

                //Fitosanitaria
                for(int k=0; k < SeleccionadosFito.size(); k++){
                    db.insertarTiposVisita(Numero,Integer.parseInt(SeleccionadosFito.get(k).toString()),"visita_fitosanitaria");
                    Log.d("Guardar Fito:"+k,""+SeleccionadosFito.get(k).toString());
                }
                //Afectacion
                for(int k=0; k < SeleccionadosAfect.size(); k++){
                    db.insertarTiposVisita(Numero,Integer.parseInt(SeleccionadosAfect.get(k).toString()),"visita_afectacion");
                    Log.d("Guardar Afectacion:"+k,""+SeleccionadosAfect.get(k).toString());
                }
                //Necesidad
                for(int k=0; k < SeleccionadosNece.size(); k++){
                    db.insertarTiposVisita(Numero,Integer.parseInt(SeleccionadosNece.get(k).toString()),"visita_necesidad");
                    Log.d("Guardar Necesidad:"+k,""+SeleccionadosNece.get(k).toString());
                }

                //sacar el tiempo
                Time today = new Time(Time.getCurrentTimezone());
                today.setToNow();

                //calculamos la fecha
                Integer mes;
                // Time.month counts from 0, so 1 is added to get the calendar month.
                mes = today.month + 1;
                //guardamos la fecha
                String GuardarFecha = today.year +"-"+mes + "-"+today.monthDay+" "+today.format("%k:%M:%S");
                visita.setFecha(GuardarFecha);

                // A 0 result ends the transaction without marking it successful, which rolls back
                // the type links already inserted.
                Integer estado = db.guardarVisita(visita);
                if (estado == 0) {
                    db.db.endTransaction();
                    db.cerrarBd();
                    mensaje = "Error al Guardar";
                } else {

                    //Guardar Fotos

                    if(Img1 == 1){

                        Log.d("foto1 :","1");
                        //aqui vamos a generar la ruta
                        guardarImagen(getActivity().getApplicationContext(),"1",img0,Numero);
                        db.guardarFoto(Numero,base64(img0),0);

                    }
                    if(Img2 == 1){

                        Log.d("foto2 :","1");
                        //aqui vamos a generar la ruta
                        guardarImagen(getActivity().getApplicationContext(),"2",img1,Numero);
                        db.guardarFoto(Numero,base64(img1),0);

                    }
                    if(Img3 == 1){

                        Log.d("foto3 :","1");
                        //aqui vamos a generar la ruta
                        guardarImagen(getActivity().getApplicationContext(),"3",img2,Numero);
                        db.guardarFoto(Numero,base64(img2),0);

                    }
                    if(Img4 == 1){

                        Log.d("foto4 :","1");
                        //aqui vamos a generar la ruta
                        guardarImagen(getActivity().getApplicationContext(),"4",img3,Numero);
                        db.guardarFoto(Numero,base64(img3),0);

                    }
                    if(Img5 == 1){

                        Log.d("foto5 :","1");
                        //aqui vamos a generar la ruta
                        guardarImagen(getActivity().getApplicationContext(),"5",img4,Numero);
                        db.guardarFoto(Numero,base64(img4),0);

                    }
                    if(Img6 == 1){

                        Log.d("foto6 :","1");
                        //aqui vamos a generar la ruta
                        guardarImagen(getActivity().getApplicationContext(),"6",img5,Numero);
                        db.guardarFoto(Numero,base64(img5),0);

                    }


                    // Only this path marks the transaction successful, so the visit, its links and
                    // its photos are committed together.
                    db.db.setTransactionSuccessful();
                    db.db.endTransaction();
                    db.cerrarBd();

                    mensaje = "Datos Insertados Correctamente";
                }


            } catch (Exception e) {
                // Any exception rolls back the whole transaction, and the error text is returned.
                db.db.endTransaction();
                db.cerrarBd();
                mensaje = "Error al Guardar";
            }

            // Returns the message text for onPostExecute.
            return mensaje;
        }

        /**
         * Después de completar la tarea en segundo plano se muestra un mensaje
         * **/
        protected void onPostExecute(String mensaje) {

            // descartamos el dialogo de progreso luego de guardar
            pDialog.dismiss();
            //mostrar el mensaje
            if (mensaje != null) {
                // The toast shows the message returned by doInBackground.
                Toast.makeText(getActivity(), mensaje,Toast.LENGTH_LONG).show();
            }
        }

    }
}
