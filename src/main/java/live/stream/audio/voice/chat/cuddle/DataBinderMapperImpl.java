/*
 * Supplies this module's data-binding mapper, reporting the base-adapters library mapper as its
 * one dependency so the framework also consults it.
 */
package live.stream.audio.voice.chat.cuddle;

import android.databinding.DataBinderMapper;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  private static final SparseIntArray emptyIntArray = new SparseIntArray(0);
  
  @Override
  public final List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single dependency added next.
    List<DataBinderMapper> mappers = new ArrayList<>(1);
    mappers.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return mappers;
  }
}
