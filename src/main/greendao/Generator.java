/*
 * Declares two tables for greenDAO's code generator. History pairs a song id with the time it was
 * played, and PlayedPosition pairs a song id with a position; each table gets an id key and
 * non-null long columns.
 */
import org.greenrobot.greendao.generator.DaoGenerator;
import org.greenrobot.greendao.generator.Entity;
import org.greenrobot.greendao.generator.Schema;

/** Generates the local music database's greenDAO classes, schema version 2, into the folder given. */
public class Generator {
    public static void main(String[] args) throws Exception {
        Schema schema = new Schema(2, "com.teltetro.music.data.models");
        Entity history = schema.addEntity("History");
        history.addIdProperty();
        history.addLongProperty("songId").notNull();
        history.addLongProperty("timePlayed").notNull();
        Entity playedPosition = schema.addEntity("PlayedPosition");
        playedPosition.addIdProperty();
        playedPosition.addLongProperty("songId").notNull();
        playedPosition.addLongProperty("position").notNull();
        // The output folder must exist before generateAll writes into it. An empty args throws
        // before anything is generated.
        new java.io.File(args[0]).mkdirs();
        new DaoGenerator().generateAll(schema, args[0]);
    }
}
