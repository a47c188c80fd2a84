/*
 * Renders one flagged social message as a card. The card holds the message text with profanities
 * marked, the sender's avatar, the network's logo, a from and to line with highlighted names, a
 * risk badge, and in the dialog form a timestamp. The dialogVersion chosen at construction is
 * final and selects the layout, the rounded popup background, touch handling on the scroll area,
 * and whether the time is shown. Card width, height, offset and radius are read once from
 * dimension resources and reported through IStackedCard together with the shade and the
 * visible-card limit.
 */
package com.ixrania.surfie.views.social;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.bumptech.glide.Glide;
import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.comm.enums.RiskLevel;
import com.ixrania.surfie.comm.enums.ViolationDirection;
import com.ixrania.surfie.comm.responseentities.ViolationParticipantsResponseEntity;
import com.ixrania.surfie.comm.responseentities.ViolationResponseEntity;
import com.ixrania.surfie.enums.GlobalDefinitions;
import com.ixrania.surfie.interfaces.IChildDataHolder;
import com.ixrania.surfie.utils.CustomString;
import com.ixrania.surfie.utils.CustomTextAppearanceSpan;
import com.ixrania.surfie.utils.Logger;
import com.ixrania.surfie.utils.TimeUtil;
import com.ixrania.surfie.views.IViolationView;
import com.ixrania.surfie.views.RoundRectRelativeLayout;
import com.ixrania.surfie.views.baseviews.IStackedCard;
import com.ixrania.surfie.views.baseviews.StackedCardTouchListener;
import com.ixrania.surfie.views.basic.ProfanityTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public final class SocialViolationView extends RoundRectRelativeLayout implements IViolationView, IStackedCard {

    private static final int MAX_VISIBLE_CARDS = 10;

    private int mCardWidth;
    private int mCardHeight;
    private int mCardOffset;
    private int mRadius;
    final private boolean mDialogVersion;
    private ImageView mTypeImage;
    /**
     * Empty until setData copies the entity's social user id into it.
     */
    private String mSocialUserId = "";


    public SocialViolationView(Context context) {
        // The plain list form has no popup background and no touch listener.
        this(context, false, null);
    }

    /**
     * dialogVersion picks the dialog layout, the rounded popup background and the touch handling on the
     * scroll view; the listener is used only in that version.
     */
    public SocialViolationView(Context context, boolean dialogVersion, StackedCardTouchListener.IStackedCardEventListener clickListener) {
        super(context);
        mDialogVersion = dialogVersion;
        // Dimensions are read before setRadius, because the radius passed in comes from them.
        getDimensions();
        if (mDialogVersion) {
            setRadius(mRadius);
            setBackgroundResource(R.drawable.popup_back);
        }
        // inflate attaches the chosen layout's children to this view, so the lookups that follow
        // need it to have run first.
        inflate(context, mDialogVersion ? R.layout.social_violation_dialog_view : R.layout.social_violation_view, this);

        if (mDialogVersion) {
            mProfanityTouchListener = new StackedCardTouchListener(getContext(), clickListener, this, true);
            // The listener goes on the scroll area rather than the card, so touches on the
            // scrolling text reach the stacked-card handling.
            findViewById(R.id.profanity_scroll).setOnTouchListener(mProfanityTouchListener);
        }
        mTypeImage = (ImageView) findViewById(R.id.typeImage);
    }

    /**
     * Set only in the dialog version and null otherwise.
     */
    private StackedCardTouchListener mProfanityTouchListener;

    /**
     * getDimensionPixelSize returns whole pixels for the current screen density.
     */
    private void getDimensions() {
        Resources resources = getResources();
        mRadius = resources.getDimensionPixelSize(R.dimen.social_violation_dialog_radius);
        mCardWidth = resources.getDimensionPixelSize(R.dimen.social_violation_dialog_width_size);
        mCardHeight = resources.getDimensionPixelSize(R.dimen.social_violation_dialog_height_size);
        mCardOffset = resources.getDimensionPixelSize(R.dimen.social_violation_dialog_card_offset);
    }

    @Override
    public void respondToClicks(boolean on) {
    }

    @Override
    public void setData(ViolationResponseEntity entity) {
        // A null entity leaves the card as it was.
        if (entity == null)
            return;
        ((ProfanityTextView) findViewById(R.id.profanity))
                .setText(entity.getText(), entity.getProfanities(), !mDialogVersion);
        setImage(entity);
        setDirectionText(entity.getParticipants(), entity.getDirection());
        // The risk must be non-null, because setRiskLevel calls a method on it before its switch.
        setRiskLevel(entity.getRisk());
        setTime(entity.getTime());
        setSocialUserId(entity.getSocialUserId());
    }

    public String getSocialUserId() {
        return mSocialUserId;
    }

    public void setSocialUserId(String socialUserId) {
        mSocialUserId = socialUserId;
    }

    private void setTime(long time) {
        // Only the dialog form shows a time, and list cards skip this entirely.
        if (!mDialogVersion) return;
        // A time of 0 or less shows a single space. Any positive value is formatted with the
        // social_violation_time_format pattern.
        String time_text = time > 0 ? TimeUtil.getDateString(time, getContext().getString(R.string.social_violation_time_format)) : " ";
        ((TextView) findViewById(R.id.time)).setText(time_text);

    }

    private void setImage(ViolationResponseEntity entity) {
        CircleImageView circleImageView = (CircleImageView) findViewById(R.id.picture);

        NetworkImageView imageView = (NetworkImageView) findViewById(R.id.typeImage);

        // Without participants, neither the avatar nor the network logo is loaded.
        if (entity.getParticipants() == null)
            return;

        String url = "";
        switch (entity.getDirection()) {
            case INCOMING: {
                url = entity.getParticipants().getFrom().getImage();
                break;
            }
            case OUTGOING: {
                url = entity.getParticipants().getFrom().getImage();
                break;
            }
            default: {
                url = entity.getParticipants().getFrom().getImage();
                break;
            }
        }
        // The avatar_fb drawable shows while the image loads and again if loading fails.
        Glide.with(getContext().getApplicationContext()).load(url).placeholder(R.drawable.avatar_fb).error(R.drawable.avatar_fb).into(circleImageView);

        int socialType = entity.getSocialType();
        // The logo URL is the global template with its PS_SOCIAL_TYPE token replaced by the
        // numeric social type; for example, type 3 puts "3" in its place.
        String logoUrl = GlobalDefinitions.gSocialLogoTinyImg.replace("PS_SOCIAL_TYPE", String.valueOf(socialType));
        imageView.setImageUrl(logoUrl, Communicator.getInstance(getContext().getApplicationContext()).getImageLoader());
    }

    private void setDirectionText(ViolationParticipantsResponseEntity participants, ViolationDirection direction) {
        // Null participants leave the direction text unchanged.
        if (participants == null)
            return;
        String toName = "";
        String fromName = "";
        switch (direction) {
            case OUTGOING: {
                fromName = participants.getFrom().getName();
                // Only the first recipient's name is used, and any further recipients are ignored.
                if (participants.getTo() != null && participants.getTo().length > 0)
                    toName = participants.getTo()[0].getName();
                break;
            }
            case INCOMING: {
                fromName = participants.getFrom().getName();
                if (participants.getTo() != null && participants.getTo().length > 0)
                    toName = participants.getTo()[0].getName();
                break;
            }
            default: {
                if (participants.getFrom() != null)
                    fromName = participants.getFrom().getName();
                if (participants.getTo() != null && participants.getTo().length > 0)
                    toName = participants.getTo()[0].getName();
                break;
            }
        }

        String noName = getResources().getString(R.string.no_name);
        // A missing sender name becomes the no_name string, so the sender part is never blank.
        if (fromName == null || fromName.isEmpty())
            fromName = noName;

        String out;
        // With no recipient name, the one-direction template takes the sender's title and name.
        // Otherwise the four-argument template also adds the first recipient's title and name.
        if (toName == null || toName.isEmpty()) {
            out = String.format(getResources().getString(R.string.social_violation_one_direction),
                    participants.getFrom().getTitle(), fromName);
        } else {
            out = String.format(getResources().getString(R.string.social_violation_direction),
                    participants.getFrom().getTitle(), fromName, participants.getTo()[0].getTitle(), toName);
        }

        try {
            SpannableStringBuilder spann = new SpannableStringBuilder(out);
            // indexOf returns the first match anywhere in the formatted text, including inside a
            // title.
            int fromPos = out.indexOf(fromName);
            // When toName is empty, indexOf returns 0 and the zero-length span is harmless.
            int toPos = out.indexOf(toName);
            spann.setSpan(new CustomTextAppearanceSpan(getContext(), R.style.SocialViolationDialogDirectionNamesText),
                    fromPos, fromPos + fromName.length(), 0);
            spann.setSpan(new CustomTextAppearanceSpan(getContext(), R.style.SocialViolationDialogDirectionNamesText),
                    toPos, toPos + toName.length(), 0);
            ((TextView) findViewById(R.id.direction_text)).setText(spann);
        } catch (Exception e) {
            // Any failure while adding spans, such as a name not found in the text giving a start
            // of -1, falls back to the unstyled text.
            e.printStackTrace();
            ((TextView) findViewById(R.id.direction_text)).setText(out);
        }
    }

    /**
     * The context must implement IChildDataHolder. Otherwise the failure is logged and a
     * gender-neutral default name is returned.
     */
    private String getChildName() {
        String name;
        try {
            name = ((IChildDataHolder) getContext()).getChildName();
        } catch (ClassCastException e) {
            Logger.e(getClass().getSimpleName(),
                    getContext().getClass().getSimpleName() + " must implement IChildDataHolder");
            name = CustomString.byGender(R.array.default_your_child_name, Gender.UNKNOWN, getContext());
        }
        return name;
    }

    private void setRiskLevel(RiskLevel levelEnum) {
        TextView level = (TextView) findViewById(R.id.risk_level);
        SpannableString level_text = new SpannableString(levelEnum.getString(getContext()));
        // HIGH_RISK colours the whole label with the profanity colour and uses the high-risk
        // border. LOW, MEDIUM and UNKNOWN keep the plain border, and any other value hides the
        // badge.
        switch (levelEnum) {
            case LOW_RISK:
            case MEDIUM_RISK:
            case UNKNOWN: {
                level.setText(level_text);
                level.setBackgroundResource(R.drawable.risk_border);
                break;
            }
            case HIGH_RISK: {
                level_text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.profanity)), 0,
                        level_text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                level.setText(level_text);
                level.setBackgroundResource(R.drawable.risk_border_high_risk);
                break;
            }
            default: {
                level.setVisibility(GONE);
                break;
            }
        }
    }

    @Override
    public int getCardWidth() {
        return mCardWidth;
    }

    @Override
    public int getCardHeight() {
        return mCardHeight;
    }

    @Override
    public int getCardOffset() {
        return mCardOffset;
    }

    @Override
    public void setShade(float shade) {
        // Shade is applied as the card's alpha; for example, 0.5 draws it half transparent.
        setAlpha(shade);
    }

    @Override
    public int getMaxVisibleCards() {
        return MAX_VISIBLE_CARDS;
    }

}
