package com.seltetor.csa.seltetor;

import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.Time;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

public class FrgVisitaPM extends Fragment {

    //Clase de acceso a base de datos local
    private DBsql db;
    //Clase para GPS
    LocationService ubicacion;
    Location location;
    // Progress Dialog
    private ProgressDialog pDialog;
    //Modelo de tabla Visitas
    private ModeloVisita visita;

    //Variables para guardado local
    String observacion;
    /*1:PODA; 2:MANTENIMIENTO*/
    Integer tipoVisita;
    String idpersona;
    String persona;
    String foto;
    //Confirmacion gps
    String latitudV;
    String longitudV;
    String confirmacionV;

    //Identificador de fila seleccionada
    Integer Arbol;
    //Set de tabs
    private TabHost TbH;

    //Imagen seleccionada (1 a 6)
    private Integer fotos = 0;
    private Integer Img1 = 0;
    private Integer Img2 = 0;
    private Integer Img3 = 0;
    private Integer Img4 = 0;
    private Integer Img5 = 0;
    private Integer Img6 = 0;
    File file;
    // direccion temporal de almacenamiento
    Uri output;

    //Elementos del Layout
    ImageView imagen0;
    ImageView imagen1;
    ImageView imagen2;
    ImageView imagen3;
    ImageView imagen4;
    ImageView imagen5;

    //variables para almacenamiento en vista
    Bitmap img0;
    Bitmap img1;
    Bitmap img2;
    Bitmap img3;
    Bitmap img4;
    Bitmap img5;


    //elementos de vista
    EditText idPersona;
    EditText personaEncargada;
    EditText observaciones;
    Spinner spinnerEstado;
    Spinner spinnerTipoVisita;

    //Funcion que crea y procesa las vistas del fragmento
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //// RECIBO DATOS DEL BUNDLE PARA SABER EL ARBOL SELECCIONADO EN PANTALLA PREVIA
        Bundle b = this.getArguments();
        // EXTRAIGO LOS DATOS DEL BUNDLE.
        Integer id = b.getInt("id");
        Log.d("id",id+"");

        Arbol=id;

        // se coge el .xml de vista_frg_visita_pm y se lo infla para que pueda ser mostrado
        View rootView = inflater.inflate(R.layout.vista_frg_visita_pm, container, false);

        /*************** texto pantalla crear visita  *********************************************************************************/
        // ACCESO A RECURSOS
        db = new DBsql(getActivity());
        db.CrearBD();
        // The tree's name is shown in the header text through the format string in
        // textoCrearVisita.
        String nombre =db.nombreArbol(Arbol);
        Resources res = getResources();
        String textoCrear=res.getString(R.string.textoCrearVisita); // texto a format
        String stringFormateada=String.format(textoCrear,"Crear Visita - Arbol: "+nombre);
        TextView texto=rootView.findViewById(R.id.puntoCri);
        texto.setText(stringFormateada);


        /*************** captura de datos de campos de vista de visita *********************************************************************************/
        spinnerTipoVisita = rootView.findViewById(R.id.tipoVisita);



        idPersona = rootView.findViewById(R.id.idPersonaEncargada);
        personaEncargada = rootView.findViewById(R.id.personaEncargada);
        observaciones = rootView.findViewById(R.id.observacionesVisita);


        /*************** spinner de tipo de visita segun permisos *********************************************************************************/
        String[] datos;
        String permisoPoda=db.consultarPermiso(8);
        String permisoMantenimiento=db.consultarPermiso(9);

        // A "NO" for the first permission offers only MANTENIMIENTO, whatever the second says, so
        // "NO" for both still offers MANTENIMIENTO.
        if(permisoPoda.contentEquals("NO")){
            datos = new String[]{"MANTENIMIENTO"};
        }else {
            if(permisoMantenimiento.contentEquals("NO")){
                datos = new String[]{"PODA"};
            }else{
                datos = new String[]{"PODA","MANTENIMIENTO"};
            }
        }

        ArrayAdapter<String> adaptador2 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, datos);


        spinnerTipoVisita.setAdapter(adaptador2);

        /* boton retornar en caso de arrepentirse de crear una nueva visita , devuelve a la vista general de arboles   */
        /**************** CODIGO QUE SE APLICA AL GESTIONAR UN BOTON DE LOS VARIOS QUE SE PUEDAN TENER EN EL VISTA  *********/
        Button btnRetornar = rootView.findViewById(R.id.btnRetornar);
        // aquie se GESTIONA EL BOTON Y EL CODIGO QUE PONE AL EJECUTARSE
        btnRetornar.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Code here executes on main thread after user presses button
                limpiarFragmento();
                FrgArboles frag = new FrgArboles();
                Bundle argumentsRuta = new Bundle();
                argumentsRuta.putInt("todos", 0);
                frag.setArguments(argumentsRuta);
                // add() leaves this fragment registered. Only its views were removed by
                // limpiarFragmento.
                getFragmentManager().beginTransaction().add(R.id.contenido, frag).commit();
            }
        });


        /*****************imagenes *****************************/

        imagen0 = rootView.findViewById(R.id.foto);
        imagen1 = rootView.findViewById(R.id.foto1);
        imagen2 = rootView.findViewById(R.id.foto2);
        imagen3 = rootView.findViewById(R.id.foto3);
        imagen4 = rootView.findViewById(R.id.foto4);
        imagen5 = rootView.findViewById(R.id.foto5);

        /**************** INICIO DE LAS IMAGENES CON LA ICONO DE LA CAMARA  *********************************************/

        imagen0.setImageResource(R.drawable.icono_camara);
        imagen1.setImageResource(R.drawable.icono_camara);
        imagen2.setImageResource(R.drawable.icono_camara);
        imagen3.setImageResource(R.drawable.icono_camara);
        imagen4.setImageResource(R.drawable.icono_camara);
        imagen5.setImageResource(R.drawable.icono_camara);







        imagen0.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                SeleccionarMedio();
                // The chooser dialog does not block, so fotos is set before the user picks camera
                // or gallery. getCamara and onActivityResult therefore see the slot number of the
                // image that was tapped.
                fotos=1;
            }
        });

        imagen1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SeleccionarMedio();
                fotos=2;
            }
        });

        imagen2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SeleccionarMedio();
                fotos=3;
            }
        });

        imagen3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SeleccionarMedio();
                fotos=4;
            }
        });

        imagen4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SeleccionarMedio();
                fotos=5;
            }
        });

        imagen5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SeleccionarMedio();
                fotos=6;
            }
        });


        /*GUARDADO EN BASE DE DATOS LOCAL*/
        /**************** CODIGO QUE SE APLICA AL GESTIONAR UN BOTON DE LOS VARIOS QUE SE PUEDAN TENER EN EL VISTA  *********/
        Button btnGuardar = rootView.findViewById(R.id.btnConfirmar);
        // aquie se GESTIONA EL BOTON Y EL CODIGO QUE PONE AL EJECUTARSE
        btnGuardar.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                        /*
                            validar si el gps esta encendido o no
                        */
                LocationManager service = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

                // With GPS off or no fix, the visit is stored with coordinates "0","0" and
                // confirmation "NA" instead of a distance.
                if (! service.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    latitudV = "0";
                    longitudV = "0";
                    confirmacionV = "NA";

                } else {

                    LocationService ubicacionGps = new LocationService(getActivity());
                    location = ubicacionGps.getLocation();
                    ubicacionGps.detener();

                    if (location != null) {

                        // The tree's stored latitude and longitude must parse as doubles.
                        ModeloArbol p = db.consultarArbolMod(Arbol + "");
                        Location loc1 = new Location("loc1");
                        loc1.setLatitude(Double.parseDouble(p.getLatitud()));
                        loc1.setLongitude(Double.parseDouble(p.getLongitud()));
                        Location loc2 = new Location("loc2");
                        loc2.setLatitude(location.getLatitude());
                        loc2.setLongitude(location.getLongitude());
                        // distanceTo gives metres. The rounded value is stored as the confirmation
                        // distance, e.g. 12.6 m is stored as "13".
                        float distanciaP = loc2.distanceTo(loc1); //DISTANCIA DEL ARBOL AL PUNTO GPS ACTUAL EN TIEMPO REAL
                        latitudV = location.getLatitude() + "";
                        longitudV = location.getLongitude() + "";
                        confirmacionV = Math.round(distanciaP) + "";
                    } else {
                        latitudV = "0";
                        longitudV = "0";
                        confirmacionV = "NA";
                    }
                }

                // execute() runs onPreExecute on this thread before returning, so the form fields
                // and bitmaps are copied before limpiarFragmento below removes the views. Keep the
                // save started ahead of the navigation.
                new Guardar().execute();

                FrgArboles FrgRuta;
                FrgRuta = new FrgArboles();  // cargamos la vista de arboles

                Bundle argumentsRuta = new Bundle();

                argumentsRuta.putInt("todos", 0);

                FrgRuta.setArguments(argumentsRuta);

                limpiarFragmento();

                getFragmentManager().beginTransaction().add(R.id.contenido, FrgRuta).commit();
            }

        });

        return rootView;

    }


    /**
     * Tarea en segundo plano que guarda la visita y sus fotos
     * */
    class Guardar extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            observacion = observaciones.getText().toString();
            // The selection maps to tipoVisita 1 for PODA and 2 for anything else.
            if(spinnerTipoVisita.getSelectedItem().toString()=="PODA"){
                tipoVisita = 1;
            }else{
                tipoVisita = 2;
            }
            idpersona = idPersona.getText().toString();
            persona = personaEncargada.getText().toString();
            // The views are read here because doInBackground runs off the UI thread. Slots still
            // showing the camera icon are copied too, but only slots flagged in Img1..Img6 are
            // saved.
            img0 = ((BitmapDrawable)imagen0.getDrawable()).getBitmap();
            img1 = ((BitmapDrawable)imagen1.getDrawable()).getBitmap();
            img2 = ((BitmapDrawable)imagen2.getDrawable()).getBitmap();
            img3 = ((BitmapDrawable)imagen3.getDrawable()).getBitmap();
            img4 = ((BitmapDrawable)imagen4.getDrawable()).getBitmap();
            img5 = ((BitmapDrawable)imagen5.getDrawable()).getBitmap();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("... Guardando ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
         * Guardado de la visita
         * */
        protected String doInBackground(String... args) {

            String res = null;

            try {

                db = new DBsql(getActivity());
                db.CrearBD();
                // One transaction, so a visit that is not saved leaves no photos.
                db.db.beginTransaction();
                visita = new ModeloVisita();
                // The new visit id is the last stored value plus one. The same number prefixes the
                // photo file names and links the photo rows to this visit.
                Integer Numero = db.DatoUltimo("visitas") + 1;

                visita.setIdArbol(Arbol + "");
                visita.setIdVisita(Numero);
                visita.setObservaciones(observacion);
                visita.setTipoVisita(tipoVisita);
                visita.setIdPersona(idpersona);
                visita.setPersonaEncargada(persona);
                visita.setEstado("true");
                visita.setAltura(null);
                visita.setAnchoCopa(null);
                visita.setGradoInclinacion(null);
                visita.setDap(null);
                visita.setMadurez(null);
                visita.setLatitud(latitudV);
                visita.setLongitud(longitudV);
                visita.setDistanciaConfirmacion(confirmacionV);

                Time today = new Time(Time.getCurrentTimezone());
                today.setToNow();
                // Time.month counts from 0, hence the +1. Parts are not zero padded, so month
                // index 2 and day 5 give "-3-5". %k is the 24-hour hour.
                Integer mes = (today.month + 1);
                String fecha = today.year + "-" + mes + "-" + today.monthDay + " " + today.format("%k:%M:%S");
                visita.setFecha(fecha);

                // A result of 0 means the visit was not stored, and then no photos are written.
                Integer estado = db.guardarVisita(visita);

                if (estado == 0) {
                    db.db.endTransaction();
                    db.cerrarBd();
                    res = "Error al Guardar";
                } else {

                    // Img1 goes with img0 and file name "1", and so on up to Img6, img5 and "6".
                    if (Img1 == 1) {
                        Log.d("foto1 :", "1");
                        guardarImagen(getActivity().getApplicationContext(),"1",img0,Numero);
                        // Each photo is kept twice: a JPEG file in the app's private directory and
                        // a Base64 PNG in the database.
                        db.guardarFoto(Numero, base64(img0), 0);
                    }
                    if (Img2 == 1) {
                        Log.d("foto2 :", "1");
                        guardarImagen(getActivity().getApplicationContext(),"2",img1,Numero);
                        db.guardarFoto(Numero, base64(img1), 0);
                    }
                    if (Img3 == 1) {
                        Log.d("foto3 :", "1");
                        guardarImagen(getActivity().getApplicationContext(),"3",img2,Numero);
                        db.guardarFoto(Numero, base64(img2), 0);
                    }
                    if (Img4 == 1) {
                        Log.d("foto4 :", "1");
                        guardarImagen(getActivity().getApplicationContext(),"4",img3,Numero);
                        db.guardarFoto(Numero, base64(img3), 0);
                    }
                    if (Img5 == 1) {
                        Log.d("foto5 :", "1");
                        guardarImagen(getActivity().getApplicationContext(),"5",img4,Numero);
                        db.guardarFoto(Numero, base64(img4), 0);
                    }
                    if (Img6 == 1) {
                        Log.d("foto6 :", "1");
                        guardarImagen(getActivity().getApplicationContext(),"6",img5,Numero);
                        db.guardarFoto(Numero, base64(img5), 0);
                    }
                    db.db.setTransactionSuccessful();
                    db.db.endTransaction();
                    db.cerrarBd();

                    res = "Datos Insertados Correctamente";
                }

            } catch (Exception ex) {
                db.db.endTransaction();
                db.cerrarBd();
                res = "Error al Guardar";
            }
            return res;
        }

        /**
         * After completing background task Dismiss the progress dialog
         * **/
        protected void onPostExecute(String mensaje) {
            // dismiss the dialog once done
            pDialog.dismiss();
            if (mensaje != null) {
                Toast.makeText(getActivity(),
                        mensaje, Toast.LENGTH_LONG).show();

            }

        }

    }

    public String base64(Bitmap imagen) {
        //Pasar la imagen a bytes
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect. The string holds the
        // full-size bitmap as it was after redimensionarImagenMaximo.
        imagen.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        String encoded = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
        return encoded;
    }

    /**
     * The chooser closes after either choice, or on cancel without starting anything.
     */
    public void SeleccionarMedio(){
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.opciones);
        dialog.setTitle("Seleccione Medio");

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


        //now that the dialog is set up, it's time to show it
        dialog.show();

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bitmap bit = null;
        ContentResolver cr=getActivity().getContentResolver();
        // Request code 2 is the gallery. Every other code, including 1 from getCamara, is treated
        // as a camera result and read back from the file passed as EXTRA_OUTPUT.
        if (requestCode == 2) {
            // A cancelled gallery pick gives null data, and the current image and flag stay as
            // they were.
            if (data != null) {
                Uri selectedImage = data.getData();
                // foto holds the path part of the returned URI, which may not be a real file path
                // for content URIs.
                File imageFile = new File(selectedImage.getPath());
                foto = imageFile.getPath(); //guardado de foto de galeria
                try {
                    InputStream is = getActivity().getContentResolver().openInputStream(selectedImage);
                    BufferedInputStream bis = new BufferedInputStream(is);
                    bit = BitmapFactory.decodeStream(bis);
                    bis.close();
                    // A file that is not an image decodes to null, and the slot is left as it is.
                    if (bit == null) return;

                    // The decoded image is scaled down before it is shown or kept, which limits
                    // memory use and the size of the saved files.
                    bit = redimensionarImagenMaximo(bit);

                    // Slot n (fotos 1 to 6) goes to imagen(n-1) and sets Img(n) to 1. That flag is
                    // what makes doInBackground store the picture.
                    if (fotos == 1) {
                        imagen0.setImageBitmap(bit);
                        Img1 = 1;
                    } else if (fotos == 2) {
                        imagen1.setImageBitmap(bit);
                        Img2 = 1;
                    } else if (fotos == 3) {
                        imagen2.setImageBitmap(bit);
                        Img3 = 1;
                    } else if (fotos == 4) {
                        imagen3.setImageBitmap(bit);
                        Img4 = 1;
                    } else if (fotos == 5) {
                        imagen4.setImageBitmap(bit);
                        Img5 = 1;
                    } else if (fotos == 6) {
                        imagen5.setImageBitmap(bit);
                        Img6 = 1;
                    }

                } catch (IOException e) {
                }
            }
        }else {

            try {

                // The camera writes to the file given in getCamara, and the bitmap is read back
                // through the content resolver.
                bit = MediaStore.Images.Media.getBitmap(cr, output);

                bit = redimensionarImagenMaximo(bit);

            }catch(Exception e){

                e.printStackTrace();
            }

            // si no se obtuvo imagen de la camara se conserva la imagen actual
            if (bit != null) {
                if (fotos == 1) {
                    imagen0.setImageBitmap(bit);
                    Img1 = 1;
                } else if (fotos == 2) {
                    imagen1.setImageBitmap(bit);
                    Img2 = 1;
                } else if (fotos == 3) {
                    imagen2.setImageBitmap(bit);
                    Img3 = 1;
                } else if (fotos == 4) {
                    imagen3.setImageBitmap(bit);
                    Img4 = 1;
                } else if (fotos == 5) {
                    imagen4.setImageBitmap(bit);
                    Img5 = 1;
                } else if (fotos == 6) {
                    imagen5.setImageBitmap(bit);
                    Img6 = 1;
                }
            }
        }
    }

    private void getCamara(){

        // One file per slot, e.g. slot 3 writes "3.jpg" in the external storage root, so taking a
        // photo again for the same slot overwrites it.
        foto = Environment.getExternalStorageDirectory()+ "/"+fotos+".jpg";
        file = new File(foto);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        output = Uri.fromFile(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        startActivityForResult(intent, 1);

    }

    private void getGaleria(){

        // Images are picked from the media store of the shared storage, where the user's photos are.
        Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 2);

    }

    /**
     * Empties the shared container before another fragment is added, so the old form is not drawn
     * under the new one.
     */
    public void limpiarFragmento(){
        FrameLayout Fragmento=getActivity().findViewById(R.id.contenido);
        Fragmento.removeAllViews();

    }

    /**
     * Writes the bitmap as "<visita>-<nombre>.jpg", e.g. visit 12, photo "3" gives "12-3.jpg". A
     * failure to open or write the file is only printed, and the path is returned either way.
     */
    private String guardarImagen(Context context,String nombre,Bitmap imagen,Integer  visita   ){
        /*
         * @param context
         * @param nombre Nombre con el que se guarda la imagen
         * @param imagen Bitmap de la imagen a guardar
         * @param visita Identificador de la visita, prefijo del nombre del archivo
         * @return retorna la ruta de la imagen creada.
         */
            File myPath2;
                //Introducir la carpeta donde se guardan las imagenes
                File dirImages = new ContextWrapper(context).getDir("selteTor_VPM", Context.MODE_PRIVATE);
                //El nombre de la imagen es visita-nombre
                myPath2 = new File(dirImages, visita + "-" + nombre  + ".jpg");

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(myPath2);
                // Use the compress method on the BitMap object to write image to the OutputStream
                //Aqui se determina la calidad de compresion (100 es mejor calidad)
                imagen.compress(Bitmap.CompressFormat.JPEG, 10, fos);
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return myPath2.getAbsolutePath();

    }

    /**
     * Scales so the longer side is at most 900 px and keeps the aspect ratio. For example,
     * 4000x3000 uses scale 0.225 and becomes 900x675, and 3000x4000 becomes 675x900. A square
     * image takes the width branch. Images of 900 px or less keep their size but still pass
     * through createScaledBitmap.
     */
    public Bitmap redimensionarImagenMaximo(Bitmap mBitmap ){

        // Redimensionamos
        int width = mBitmap.getWidth();  // cogemos el ancho
        int height = mBitmap.getHeight(); //cogemos el alto
        int mayor=width;  // usaremos un int para saber que es mayor si el ancho o el alto


        // Width is used only when it is strictly larger than height, or equal to it.
        if(height>width) // si el alto es mayor que el acho es queiere decir que la imagen es vertical
        {
            mayor=height; //usaremos la altura para determiar si es mas grande que el tamaño maximo que se quiere
        }

        float scaleWidth;
        float scaleHeight;


        float newWidth=width;
        float newHeight=height; // se crea las nuevas altura y ancho de imagen
        if(mayor>900){      // si el mas grade de las dimension es mas grande que el tamaño maximo  si es mas grande se redimensiona.
            if(mayor==width) //si el mas grade es el ancho la imagen es horizontal
            {
                scaleWidth = ((float) 900)/mayor; //creamos un EScala mas pequeña que el tamaño original para el ancho
                scaleHeight = scaleWidth; //la escala del alto queda con relacion a la del ancho

                newWidth=900;
                // The height is truncated when cast to int below, e.g. 1234 x 0.225 = 277.65
                // becomes 277.
                newHeight=(scaleHeight*height); // reescalamos la imagen


            }else{ // SI ES MAYOR EL ALTO ES VERTICAL
                scaleHeight = ((float) 900)/mayor;
                scaleWidth = scaleHeight;


                newHeight=900;
                newWidth=(scaleWidth*width); // redimencionamos

            }
        }

        Log.d("newWidth foto :",newWidth+"");
        Log.d("newHeight foto :",newHeight+"");

        // aqui se aplica la nueva altura y anchura  escalamos la imagen reescalando el bitmap
        mBitmap=Bitmap.createScaledBitmap(mBitmap, (int)newWidth, (int)newHeight, true);

        return mBitmap;


    }
}
