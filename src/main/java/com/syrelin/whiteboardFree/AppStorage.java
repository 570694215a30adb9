/*
 * A lazily created singleton that wraps one private SharedPreferences file for int, long and
 * boolean settings and writes files under AppPaths.dataDir. A board state is stored by Java
 * serialization of a SaveInstance into one fixed file there, and read back through a stream that
 * resolves only listed classes. Bitmaps are written as JPEG into the same folder and handed out as
 * FileProvider content Uris. Camera captures get a temp file in the app's own pictures folder.
 * Preferences are opened on first use, so callers need no setup step.
 */
package com.syrelin.whiteboardFree;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.syrelin.whiteboardFree.DrawingBoard.DrawingBoard;
import com.syrelin.whiteboardFree.Utils.SaveInstance;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppStorage {

    private SharedPreferences prefs;
    private static AppStorage instance = null;

    private Context context;
    /**
     * One editor is kept and reused by every put method, and each put commits at once, so values
     * are never left pending.
     */
    private SharedPreferences.Editor editor;

    private static final String TAG = AppStorage.class.getCanonicalName();

    private AppStorage(Context context) {
        this.context = context;
    }


    /**
     * Synchronized so concurrent first calls can't create two instances; the context passed on the
     * first call is kept, and contexts passed later are ignored.
     */
    public synchronized static AppStorage getInstance(Context context) {
        if (instance == null) {
            instance = new AppStorage(context);
        }
        return instance;
    }

    /**
     * Every getter and putter calls this first, so prefs and editor are set before use no matter
     * which method is called first.
     */
    private void ensurePrefs(){
        if(prefs == null){
            prefs = context.getSharedPreferences(
                    "SHARED_PREF_KEY", Context.MODE_PRIVATE);
            editor = prefs.edit();
        }
    }

    public int getInt(String key,int defValue){
        ensurePrefs();
        return prefs.getInt(key,defValue);
    }

    public boolean getBoolean(String key,boolean defValue){
        ensurePrefs();
        return prefs.getBoolean(key,defValue);
    }



    /**
     * Returns 0 when the key is absent; the primitive result is boxed, so it is never null.
     */
    public Long getLong(String key){
        ensurePrefs();
        return prefs.getLong(key,0);
    }


    /**
     * Returns true only when the whole object was written; any exception, such as an unwritable
     * folder or a field that can't be serialized, is printed and reported as false. Each save
     * replaces the same file, so only one board is kept.
     */
    public boolean saveSaveInstance(SaveInstance saveInstance){


        DebugLog.print(TAG,"Serializing object :"+saveInstance);

        File dir = new File(AppPaths.dataDir);

        try{

            if(!dir.exists())
                dir.mkdirs();

            File saveFile = new File(dir,"whiboard.ser");
            // Creates the file only if it is absent; an existing file is truncated when the stream
            // below opens it.
            saveFile.createNewFile();

            // Try-with-resources closes both streams before the success is logged and reported.
            try (FileOutputStream fileOut = new FileOutputStream(saveFile);
                 ObjectOutputStream out = new ObjectOutputStream(fileOut)) {

                out.writeObject(saveInstance);
            }

            DebugLog.print(TAG,"Serialized data is saved in "+saveFile);
            return true;

        }catch (Exception e){
            e.printStackTrace();
            return false;
        }




    }

    /**
     * Returns null when no saved file exists or when reading fails, including a class rejected by
     * SavedBoardInputStream or a failed cast, so callers must handle null.
     */
    public SaveInstance loadSaveInstance(){

        SaveInstance saveInstance = null;

        try{

            File dir = new File(AppPaths.dataDir);

            File saveFile = new File(dir,"whiboard.ser");

            DebugLog.print(TAG,"Going to deserailize file :"+saveFile.exists());

            if(saveFile.exists()) {

                try (FileInputStream fileIn = new FileInputStream(saveFile);
                     ObjectInputStream in = new SavedBoardInputStream(fileIn)) {

                 saveInstance = (SaveInstance)in.readObject();
                }



            }




        }catch (Exception e){

            e.printStackTrace();

        }



        return saveInstance;
    }

    /**
     * commit writes synchronously and returns whether it succeeded; that result is not passed on.
     */
    public void putInt(String key,int val){
        ensurePrefs();
        editor.putInt(key,val);
        editor.commit();
    }

    /**
     * createTempFile adds a generated part between the prefix and ".jpg", so repeated captures get
     * distinct files in the app-specific pictures folder.
     */
    public File createCameraImageFile() throws IOException {
        String imageFileName = "WHITEBOARD_CAMERA";

      File image = File.createTempFile(
              imageFileName,".jpg",context.getExternalFilesDir(Environment.DIRECTORY_PICTURES));


        return image;

    }

    public void putLong(String key,long val){
        ensurePrefs();
        editor.putLong(key,val);
        editor.commit();
    }

    public void putBoolean(String key,boolean val){
        ensurePrefs();
        editor.putBoolean(key,val);
        editor.commit();
    }


    /**
     * Writes the bitmap as JPEG at quality 100 into dataDir under fileName, replacing any file of
     * that name, and returns a content Uri for it. Returns null if anything fails before the Uri
     * is built.
     */
    public Uri saveBitmap(Bitmap btBitmap,String fileName){
        File out = new File(AppPaths.dataDir);

        Uri outputFileUri = null;

        try{
            if(!out.exists())
                out.mkdirs();

            File legacyPic = new File(out,fileName);

            legacyPic.createNewFile();

            try (FileOutputStream fos = new FileOutputStream(legacyPic)) {

                btBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                // The authority must match a provider declared for the app whose paths cover
                // dataDir; otherwise getUriForFile throws and the caught exception leaves the Uri
                // null.
                outputFileUri = FileProvider.getUriForFile(context,context.getString(R.string.provider_authority),legacyPic);

                fos.flush();
            }


        }catch (Exception e){
            e.printStackTrace();
        }

        return outputFileUri;
    }

    /**
     * The saved board lies in shared storage, where other apps can write: only the classes of a
     * saved board are read from it.
     */
    private static class SavedBoardInputStream extends ObjectInputStream {
        /**
         * Allowed names are SaveInstance, ArrayList, float[] and byte[], the arrays written in
         * their JVM descriptor form.
         */
        private static final List<String> SAVED_CLASSES = Arrays.asList(
                SaveInstance.class.getName(), ArrayList.class.getName(), "[F", "[B");

        SavedBoardInputStream(InputStream in) throws IOException {
            super(in);
        }

        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
            String name = desc.getName();
            // Nested classes of DrawingBoard are also accepted through the binary-name prefix
            // ending in "$"; any other class makes the read fail with InvalidClassException before
            // an object of it is built.
            if (!SAVED_CLASSES.contains(name) && !name.startsWith(DrawingBoard.class.getName() + "$"))
                throw new InvalidClassException(name, "not part of a saved board");
            return super.resolveClass(desc);
        }
    }

}
