/*
 * Play/stop image button that starts with a static icon. Each change of startTick swaps in the
 * matching transition drawable and starts it.
 */
package org.calbetec.metronome.views

import android.content.Context
import android.graphics.drawable.Animatable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import org.calbetec.metronome.R

class PlayButton(context: Context, attrs: AttributeSet?) :
    AppCompatImageView(context, attrs) {

    var startTick = false
        set(value) {
            // Acts only on a change, so setting the same value again neither swaps nor replays the
            // drawable. The drawable is then cast to Animatable, so both transition resources must
            // be animatable.
            if (field != value) {
                field = value
                if (value) {
                    setImageDrawable(R.drawable.play_to_stop_animation)
                } else {
                    setImageDrawable(R.drawable.stop_to_play_animation)
                }
                (drawable as Animatable).start()
            }
        }

    init {
        setImageDrawable(R.drawable.play_icon_bag)
    }

    private fun setImageDrawable(resId: Int) {
        setImageDrawable(ContextCompat.getDrawable(context, resId))
    }

}
