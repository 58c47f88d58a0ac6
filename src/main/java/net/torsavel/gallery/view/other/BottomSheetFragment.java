package net.torsavel.gallery.view.other;

import android.support.design.widget.BottomSheetDialogFragment;

/**
 * The sheet FoldersFragment opens from a folder's "more" button; it is handed the folder under the
 * argument "path".
 */
public class BottomSheetFragment extends BottomSheetDialogFragment {
}
