/*
 * Declares sound storage operations: live list, lookup by id, insert, update, delete.
 */
package app.data;

import androidx.lifecycle.LiveData;

import app.model.Sound;

import java.util.List;

public interface SoundDao {

    LiveData<List<Sound>> getAll();

    Sound findById(Long id);

    long insert(Sound sound);

    void update(Sound sound);

    void delete(Sound sound);

}
