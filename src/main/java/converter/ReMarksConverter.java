package converter;

import java.util.ArrayList;

import org.greenrobot.greendao.converter.PropertyConverter;

import app.db.StringListCodec;

/**
 * Stores the remarks list of a VoiceVodMovie as one text, the parts joined by ";".
 */
public class ReMarksConverter implements PropertyConverter<ArrayList<String>, String> {
    private final StringListCodec codec = new StringListCodec();

    @Override
    public ArrayList<String> convertToEntityProperty(String databaseValue) {
        return codec.split(databaseValue);
    }

    @Override
    public String convertToDatabaseValue(ArrayList<String> entityProperty) {
        return codec.join(entityProperty);
    }
}
