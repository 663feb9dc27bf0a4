/*
 * Image button that cycles through three alignment states on each click, swapping its icon and
 * reporting the newly selected state to an optional listener. Both setState overloads and
 * performClick go through setState(AlignEnum), which stores the state and refreshes the drawable,
 * so icon and state always match. Integer text-alignment values can be passed in to sync the
 * button with a text view.
 */
package co.beltatro.picassoimagecreator.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;

import co.beltatro.picassoimagecreator.R;

public class AlignButton extends AppCompatImageButton {

    private AlignListener mAlignListener;
    /**
     * Never null after construction: the constructor sets CENTER and setState ignores null, so the
     * switches below always hit a case.
     */
    private AlignEnum mState;

    public AlignButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        setState(AlignEnum.CENTER);
    }

    private void createDrawableState() {
        switch (mState) {
            case CENTER:
                setImageResource(R.drawable.ic_format_align_center_white_24dp);
                break;
            case LEFT:
                setImageResource(R.drawable.ic_format_align_left_white_24dp);
                break;
            case RIGHT:
                setImageResource(R.drawable.ic_format_align_right_white_24dp);
                break;
        }
    }

    /**
     * Reports the state just entered; does nothing while no listener is set.
     */
    private void performAlignClick() {
        if (mAlignListener == null) {
            return;
        }

        switch (mState) {
            case CENTER:
                mAlignListener.onCenter();
                break;
            case LEFT:
                mAlignListener.onLeft();
                break;
            case RIGHT:
                mAlignListener.onRight();
                break;
        }
    }

    public AlignListener getAlignListener() {
        return mAlignListener;
    }

    public AlignEnum getState() {
        return mState;
    }

    /**
     * Advances to the next constant by ordinal and wraps around, in the order CENTER, LEFT, RIGHT:
     * RIGHT has ordinal 2, and (2 + 1) % 3 = 0 gives CENTER. The listener hears the new state, and
     * true is always returned so the click counts as handled.
     */
    @Override
    public boolean performClick() {
        super.performClick();

        int nextStateValue = (mState.ordinal() + 1) % AlignEnum.values().length;
        setState(AlignEnum.values()[nextStateValue]);
        performAlignClick();

        return true;
    }

    public void setAlignListener(AlignListener alignListener) {
        mAlignListener = alignListener;
    }

    // Maps text alignment values (center, start, end) to a state; others are ignored.
    public void setState(int state) {
        if (state == View.TEXT_ALIGNMENT_CENTER) {
            setState(AlignEnum.CENTER);
        } else if (state == View.TEXT_ALIGNMENT_TEXT_START) {
            setState(AlignEnum.LEFT);
        } else if (state == View.TEXT_ALIGNMENT_TEXT_END) {
            setState(AlignEnum.RIGHT);
        }
    }

    public void setState(AlignEnum state) {
        if (state == null) {
            return;
        }

        mState = state;
        createDrawableState();
    }

    public enum AlignEnum {
        CENTER, LEFT, RIGHT
    }

    public interface AlignListener {
        void onCenter();

        void onLeft();

        void onRight();
    }
}
