/*
 * Maps layout resource ids to the binding classes of this module's eight data-bound layouts.
 * getDataBinder first turns the resource id into a small local code through
 * INTERNAL_LAYOUT_ID_LOOKUP, then checks the root view's tag to choose the binding class;
 * fragment_plan has separate default and landscape variants. The two inner lookup classes answer
 * the reverse questions, tag string to layout id and binding-variable id to name, and the names
 * match the constants in BR. Unknown layouts give null or 0, and collectDependencies adds the data
 * binding library's base adapters mapper as a dependency.
 */
package com.welvavo.chessfimee;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welvavo.chessfimee.databinding.ActivityChessCameraBindingImpl;
import com.welvavo.chessfimee.databinding.AddFolderDialogBindingImpl;
import com.welvavo.chessfimee.databinding.FragmentPlanBindingImpl;
import com.welvavo.chessfimee.databinding.FragmentPlanBindingLandImpl;
import com.welvavo.chessfimee.databinding.FragmentSavedBoardsBindingImpl;
import com.welvavo.chessfimee.databinding.FragmentSavedFoldersBindingImpl;
import com.welvavo.chessfimee.databinding.MoveCopyBoardDialogBindingImpl;
import com.welvavo.chessfimee.databinding.SavedBoardFolderRecyclerItemBindingImpl;
import com.welvavo.chessfimee.databinding.SavedBoardsRecyclerItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means the
   * layout is not one of these.
   */
  private static final int LAYOUT_ACTIVITYCHESSCAMERA = 1;

  private static final int LAYOUT_ADDFOLDERDIALOG = 2;

  private static final int LAYOUT_FRAGMENTPLAN = 3;

  private static final int LAYOUT_FRAGMENTSAVEDBOARDS = 4;

  private static final int LAYOUT_FRAGMENTSAVEDFOLDERS = 5;

  private static final int LAYOUT_MOVECOPYBOARDDIALOG = 6;

  private static final int LAYOUT_SAVEDBOARDFOLDERRECYCLERITEM = 7;

  private static final int LAYOUT_SAVEDBOARDSRECYCLERITEM = 8;

  /**
   * Capacity 8 matches the eight layouts put in below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(8);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welvavo.chessfimee.R.layout.activity_chess_camera, LAYOUT_ACTIVITYCHESSCAMERA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welvavo.chessfimee.R.layout.add_folder_dialog, LAYOUT_ADDFOLDERDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welvavo.chessfimee.R.layout.fragment_plan, LAYOUT_FRAGMENTPLAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welvavo.chessfimee.R.layout.fragment_saved_boards, LAYOUT_FRAGMENTSAVEDBOARDS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welvavo.chessfimee.R.layout.fragment_saved_folders, LAYOUT_FRAGMENTSAVEDFOLDERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welvavo.chessfimee.R.layout.move_copy_board_dialog, LAYOUT_MOVECOPYBOARDDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welvavo.chessfimee.R.layout.saved_board_folder_recycler_item, LAYOUT_SAVEDBOARDFOLDERRECYCLERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welvavo.chessfimee.R.layout.saved_boards_recycler_item, LAYOUT_SAVEDBOARDSRECYCLERITEM);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Ids that are not registered skip the switch and reach the final return null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A null tag is treated as an error, not as a miss.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each tag names the resource folder and a suffix, so a view found by id whose tag belongs
      // to another layout is rejected with IllegalArgumentException.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCHESSCAMERA: {
          if ("layout/activity_chess_camera_0".equals(tag)) {
            return new ActivityChessCameraBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_chess_camera is invalid. Received: " + tag);
        }
        case  LAYOUT_ADDFOLDERDIALOG: {
          if ("layout/add_folder_dialog_0".equals(tag)) {
            return new AddFolderDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for add_folder_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPLAN: {
          if ("layout/fragment_plan_0".equals(tag)) {
            return new FragmentPlanBindingImpl(component, view);
          }
          // Example: fragment_plan inflated from layout-land has the tag
          // "layout-land/fragment_plan_0" and gets FragmentPlanBindingLandImpl; the default folder
          // gives FragmentPlanBindingImpl.
          if ("layout-land/fragment_plan_0".equals(tag)) {
            return new FragmentPlanBindingLandImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_plan is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSAVEDBOARDS: {
          if ("layout/fragment_saved_boards_0".equals(tag)) {
            return new FragmentSavedBoardsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_saved_boards is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSAVEDFOLDERS: {
          if ("layout/fragment_saved_folders_0".equals(tag)) {
            return new FragmentSavedFoldersBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_saved_folders is invalid. Received: " + tag);
        }
        case  LAYOUT_MOVECOPYBOARDDIALOG: {
          if ("layout/move_copy_board_dialog_0".equals(tag)) {
            return new MoveCopyBoardDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for move_copy_board_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_SAVEDBOARDFOLDERRECYCLERITEM: {
          if ("layout/saved_board_folder_recycler_item_0".equals(tag)) {
            return new SavedBoardFolderRecyclerItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for saved_board_folder_recycler_item is invalid. Received: " + tag);
        }
        case  LAYOUT_SAVEDBOARDSRECYCLERITEM: {
          if ("layout/saved_boards_recycler_item_0".equals(tag)) {
            return new SavedBoardsRecyclerItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for saved_boards_recycler_item is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Multi-root variant: a null or empty array returns null, and only views[0]'s tag is checked.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so every known id still ends at return null once the tag check
      // passes.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and an unlisted tag both return 0, the same not-found value.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids outside 0 to 3 return null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "foldersFragment");
      sKeys.put(2, "isSelected");
      sKeys.put(3, "isTextEntered");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Nine entries for eight layouts, because both fragment_plan tags map to the same layout id.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(9);

    static {
      sKeys.put("layout/activity_chess_camera_0", com.welvavo.chessfimee.R.layout.activity_chess_camera);
      sKeys.put("layout/add_folder_dialog_0", com.welvavo.chessfimee.R.layout.add_folder_dialog);
      sKeys.put("layout/fragment_plan_0", com.welvavo.chessfimee.R.layout.fragment_plan);
      sKeys.put("layout-land/fragment_plan_0", com.welvavo.chessfimee.R.layout.fragment_plan);
      sKeys.put("layout/fragment_saved_boards_0", com.welvavo.chessfimee.R.layout.fragment_saved_boards);
      sKeys.put("layout/fragment_saved_folders_0", com.welvavo.chessfimee.R.layout.fragment_saved_folders);
      sKeys.put("layout/move_copy_board_dialog_0", com.welvavo.chessfimee.R.layout.move_copy_board_dialog);
      sKeys.put("layout/saved_board_folder_recycler_item_0", com.welvavo.chessfimee.R.layout.saved_board_folder_recycler_item);
      sKeys.put("layout/saved_boards_recycler_item_0", com.welvavo.chessfimee.R.layout.saved_boards_recycler_item);
    }
  }
}
