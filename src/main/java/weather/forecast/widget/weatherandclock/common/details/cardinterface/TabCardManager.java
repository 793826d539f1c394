/*
 * Keeps an ordered list of AmberCardView cards in step with the child views of one ViewGroup, and
 * fans callbacks out to the cards in that list. Cards enter through addView or addChildView, which
 * put them in both the list and the parent. The broadcast methods then loop over the list, not
 * over the parent's children. Because removeChildView and addChildView use one index for both
 * containers, the list and the parent must hold the same cards in the same order.
 */
package weather.forecast.widget.weatherandclock.common.details.cardinterface;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class TabCardManager implements CardViewInterface {

    private ViewGroup mParent;
    /**
     * Sets the order of every broadcast; entry i must be the same card as child i of mParent.
     */
    private List<AmberCardView> mCardList = new ArrayList<>();
    public Context mContext;

    public TabCardManager(Context context, ViewGroup viewGroup) {
        mParent = viewGroup;
        this.mContext = context;
    }

    public void addView(AmberCardView cardView) {
        // The theme is applied before the card is attached, then the card is appended to both the
        // list and the parent.
        cardView.onThemeChanged();
        mCardList.add(cardView);
        mParent.addView(cardView);
    }

    public void removeAllViews() {
        // Empties both containers; unlike removeChildView it does not call onDestroy on the
        // removed cards.
        mCardList.clear();
        mParent.removeAllViews();
    }

    /**
     * Removes the card at index from the parent and from the list, then calls its onDestroy.
     */
    public void removeChildView(int index) {
        mParent.removeViewAt(index);
        AmberCardView card = mCardList.remove(index);
        card.onDestroy();
    }

    /**
     * Inserts at the same index in the list and the parent, then calls the card's onSwitchCity.
     */
    public void addChildView(int index, AmberCardView card) {
        mCardList.add(index, card);
        mParent.addView(card, index);
        card.onSwitchCity();
    }

    @Override
    public void onPM25Changed(int pm) {
        for (CardViewInterface card : mCardList) {
            card.onPM25Changed(pm);
        }
    }

    @Override
    public void onDegreeChanged(float degree) {
        for (CardViewInterface card : mCardList) {
            card.onDegreeChanged(degree);
        }
    }

    @Override
    public void onPressureChanged(float pressure) {
        for (CardViewInterface card : mCardList) {
            card.onPressureChanged(pressure);
        }
    }

    /**
     * Not forwarded to the cards; onAdLoaded below is not forwarded either.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {
        for (CardViewInterface card : mCardList) {
            card.onResume();
        }
    }

    @Override
    public void onPause() {
        for (CardViewInterface card : mCardList) {
            card.onPause();
        }
    }

    @Override
    public void onStop() {
        for (CardViewInterface card : mCardList) {
            card.onStop();
        }
    }

    @Override
    public void onDestroy() {
        for (CardViewInterface card : mCardList) {
            card.onDestroy();
        }
    }

    /**
     * Shows or hides the parent of mParent rather than mParent itself, so mParent must have a View
     * as its parent or the cast fails.
     */
    @Override
    public void setVisibility(int visibility) {
        ((View) mParent.getParent()).setVisibility(visibility);
    }

    /**
     * fillData is the only broadcast here that skips null entries in the list.
     */
    @Override
    public void fillData() {
        for (CardViewInterface card : mCardList) {
            if (card != null) {
                card.fillData();
            }
        }
    }

    @Override
    public void setTypeface(Typeface typeface) {
        for (CardViewInterface card : mCardList) {
            card.setTypeface(typeface);
        }
    }

    @Override
    public void onThemeChanged() {
        for (CardViewInterface card : mCardList) {
           card.onThemeChanged();
        }
    }; // This is when there's a theme changed

    @Override
    public void onAdLoaded() {

    }

    /**
     * Returns the live list, so a caller's changes affect every later broadcast.
     */
    public List<AmberCardView> getCardList() {
        return mCardList;
    }

    /**
     * Replaces the list the broadcasts iterate; mParent's children are left as they are, so the
     * caller must keep both in step.
     */
    public void setCardList(List<AmberCardView> cardList) {
        mCardList = cardList;
    }

    /**
     * Calls updateData on each card in list order; autoRefreshCardData does the same with refresh.
     */
    public void driveUpdateCardData() {
        for (int i = 0; i < mCardList.size(); i++) {
            mCardList.get(i).updateData();
        }
    }

    public void autoRefreshCardData() {
        for (int i = 0; i < mCardList.size(); i++) {
            mCardList.get(i).refresh();
        }
    }

    public void switchCity() {
        for (AmberCardView cardView : mCardList) {
            cardView.onSwitchCity();
        }
    }

    /**
     * Unlike setVisibility, this changes mParent itself and does nothing when mParent is null.
     */
    public void setParentVisibility(int visibility) {
        if (mParent != null) {
            mParent.setVisibility(visibility);
        }
    }
}
