package com.solrovia.commonlib.utils.emoji;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.solrovia.commonlib.R;

/**
 * The emoji panel: the emoji grid and a backspace button. The host activity implements
 * OnEmojiBackspaceListener and EmojiGridFragment.OnEmojiClickListener.
 */
public class EmojiFragment extends Fragment {

    public interface OnEmojiBackspaceListener {
        void onEmojiconBackspaceClicked(View v);
    }

    public static EmojiFragment newInstance() {
        return new EmojiFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.emoji_fragment, container, false);
        view.findViewById(R.id.emoji_backspace).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof OnEmojiBackspaceListener) {
                    ((OnEmojiBackspaceListener) getActivity()).onEmojiconBackspaceClicked(v);
                }
            }
        });
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.emoji_grid_container, new EmojiGridFragment())
                    .commit();
        }
        return view;
    }

    /**
     * Shows or hides the panel fragment; the host shows or hides the panel's container itself.
     */
    public static void setEmojiVisible(FragmentActivity activity, EmojiFragment fragment, boolean visible) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        if (visible) {
            transaction.show(fragment);
        } else {
            transaction.hide(fragment);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Deletes the selection, or else the character before the cursor (a whole emoji, even when it
     * takes two chars).
     */
    public static void backspace(EditText editText) {
        Editable text = editText.getText();
        int start = Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
        int end = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());
        if (start != end) {
            text.delete(start, end);
        } else if (start > 0) {
            text.delete(Character.offsetByCodePoints(text, start, -1), start);
        }
    }

    /**
     * Puts the emoji in place of the selection, or at the cursor.
     */
    public static void inputEmoji(EditText editText, String emoji) {
        int start = Math.max(Math.min(editText.getSelectionStart(), editText.getSelectionEnd()), 0);
        int end = Math.max(Math.max(editText.getSelectionStart(), editText.getSelectionEnd()), 0);
        editText.getText().replace(start, end, emoji);
    }
}
