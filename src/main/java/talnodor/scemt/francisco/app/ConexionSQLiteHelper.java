/*
 * Opens the app's SQLite database and creates the agendados table, whose two integer columns store
 * scheduled activities.
 */
package talnodor.scemt.francisco.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ConexionSQLiteHelper extends SQLiteOpenHelper {

    final String CREAR_TABLA_AGENDADOS =  "CREATE TABLE agendados (id INT, id_agendado INT)";

    public ConexionSQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREAR_TABLA_AGENDADOS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops the table and recreates it empty, so every stored row is lost.
        db.execSQL("DROP TABLE IF EXISTS agendados");
        onCreate(db);
    }
}
