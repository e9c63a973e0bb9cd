/*
 * Shows a screen of prank descriptions. onCreate inflates the layout, sets up a toolbar with an up
 * arrow and no title, then renders a fixed HTML string into one TextView. The HTML becomes styled
 * text through android.text.Html, and an ImageGetter resolves each img tag by looking up its src
 * as a drawable resource of this app. Leaving the screen, by the up arrow or the back key, calls
 * finish and then the base class's overrideTransition. No state is shared between calls beyond the
 * views in the inflated layout.
 */
package com.talvilia.funnyfails.ui.pranks;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.talvilia.funnyfails.R;
import com.talvilia.funnyfails.ui.CustomAppcompatActivity;

/**
 * Subclass of CustomAppcompatActivity, whose overrideTransition is called on both exit paths
 * below; everything else the screen needs is set up in onCreate.
 */
public class PranksActivity extends CustomAppcompatActivity {

    /**
     * Content rendered by populateContent. Each img src, here familiar, food and others, must
     * match a drawable resource name, because the ImageGetter passes it to getIdentifier with type
     * drawable. The \n characters make no line breaks in the output, since Html collapses
     * whitespace; the visible breaks come from the p and h3 tags.
     */
    private final String pranksInfo = "<p>A <b>practical joke, or prank</b>, is a mischievous trick played on someone, " +
            "generally causing the victim to experience embarrassment, perplexity, confusion, or discomfort. " +
            "A person who performs a practical joke is called a \"practical joker\" or \"prankster\"</p>\n" +
            "<p>Practical jokes differ from confidence tricks or hoaxes in that the victim finds out, " +
            "or is let in on the joke, rather than being talked into handing over money or other valuables. " +
            "Practical jokes are generally lighthearted and without lasting effect; they aim to make the " +
            "victim feel humbled or foolish, but not victimized or humiliated. Thus most practical jokes " +
            "are affectionate gestures of humour and designed to encourage laughter. However, practical jokes " +
            "performed with cruelty can constitute bullying, whose intent is to harass or exclude rather than" +
            " reinforce social bonds through ritual humbling.</p>\n" +
            "<h3>Familiar Pranks</h3>\n" +
            "<p><b>Surprise Alarm</b></p>\n" +
            "<p>Put on an alarm and hid it under your sisters pillow and told her to ly down so she did then 5 minutes later she was so suprised and also pretty mad when the alarm went off, she got a huge fright. This prank can also work in the night!</p>\n" +
            "<p><b>Door surprise</b></p>\n" +
            "<p>While the 'victim' is asleep, tape a piece of newspaper from the top of door frame to the wall over the door. Place foam peanuts, popcorn, or small balls of paper over the top of the newspaper above the door. When the 'victim' wakes up and walks out the door, she will be showered with these lightweight objects floating down on her head as the newspaper rips.</p>\n" +
            "<p><b>Coloring soap</b></p>\n" +
            "<p>Add food coloring to the hand soap dispenser in the bathroom. Some will end up worse than before and the non-washers will be identified! A Church was very angry at a prankster after he decided he needs things a little more interesting that Sunday!</p>\n" +
            "<p><b>Laptop mouse</b></p>\n" +
            "<p>Stick a post-it note under your friend's mouse so that the paper leaf covers the mouse ball or infrared - the mouse will no longer work! Write APRIL FOOL on the note. Sticky Tape can be used for Infrared instead.</p>\n" +
            "<p><b>Fake Snake</b></p>\n" +
            "<p>All you need is a rubber snake and some fishing line. Tie the fishing line around the snake and then attach the other end of the line to the inside of a cupboard or anything that opens and closes. Set it up so that when they open the door/cupboard the snake will jump out. Or simply set it up to drag across the lounge floor while everyone is watching TV!</p>\n" +
            "<p><img src=\"familiar\" align=\"middle\" width=\"750\" height=\"500\" sizes=\"(max-width: 750px) 100vw, 750px\"></p>\n" +
            "<h3>Food Pranks</h3>\n" +
            "<p><b>Salted Cookies</b></p>\n" +
            "<p>Make a batch of homemade cookies and instead of sugar, add salt. Package the cookies up in attractive tins or arrange them on a plate. Leave the plate on table or bring it to a friend's house for dinner. Don't forget to carry a camera to capture people's facial expressions when they take a bite.</p>\n" +
            "<p><b>Nail Polish</b></p>\n" +
            "<p>Add some food coloring to her Nail Polish 2-3 drops will do. Red in Red and Pink in Pink will last a few days longer even when removed!</p>\n" +
            "<p><b>Frozen Cereal</b></p>\n" +
            "<p>The night before you plan to do this prank, pour some cereal and milk into a bowl. Then place the bowl in the freezer over night. The next morning, offer to make breakfast and place the frozen cereal and a spoon in front of your \"victim.\" Watch and enjoy as he tries to take a bite.</p>\n" +
            "<p><b>Spicy Food</b></p>\n" +
            "<p>If your serving food to someone, put some pepper or hot sauce on it. (Anything spicy or sour is good). Wait for their reaction and have a camera ready!</p>\n" +
            "<p><img src=\"food\" align=\"middle\" width=\"750\" height=\"500\" sizes=\"(max-width: 750px) 100vw, 750px\"></p>\n" +
            "<h3>Other Pranks</h3>\n" +
            "<p><b>Stuck Shampoo</b><p>" +
            "<p>Glue his shampoo bottle or deodorant's cap so that it can't open and make sure it's the only bottle in the bathroom!\n</p>" +
            "<p><b>Beer and Eggs</b></p>\n" +
            "<p>Try this prank on someone who drinks Guinness or any other beer that is difficult to see thru. All you have to do is crack open an egg (only the yellow part) and drop it in their drink when they aren't paying attention. Last sip... Thought these were Good PRANKS? We feel sick... enough said.</p>\n" +
            "<p><b>Forking the Front Yard</b></p>\n" +
            "<p>Poke hundreds of plastic forks in their front yard. Forking is good for the yard because it aerates the ground when you remove them. Always be prepared to help clean up your pranks.</p>\n" +
            "<p><b>The spiders reactions</b></p>\n" +
            "<p>Attach several small fake spiders to thin string. Tape the string just above the door jam and then shut the door. Fit the spiders into the small space between the top of the door and the door jam. When your victim opens the door, the spiders will fall down and appear to be jumping at him. Get the video camera ready to capture his reaction.</p>\n" +
            "<p><img src=\"others\" align=\"middle\" width=\"512\" height=\"512\" sizes=\"(max-width: 512) 100vw, 512px\"></p>";

    private final String pranksInfoLegacy = "<p>A <b>practical joke, or prank</b>, is a mischievous trick played on someone, " +
            "generally causing the victim to experience embarrassment, perplexity, confusion, or discomfort. " +
            "A person who performs a practical joke is called a \"practical joker\" or \"prankster\"</p>\n" +
            "<p>Practical jokes differ from confidence tricks or hoaxes in that the victim finds out, " +
            "or is let in on the joke, rather than being talked into handing over money or other valuables. " +
            "Practical jokes are generally lighthearted and without lasting effect; they aim to make the " +
            "victim feel humbled or foolish, but not victimized or humiliated. Thus most practical jokes " +
            "are affectionate gestures of humour and designed to encourage laughter. However, practical jokes " +
            "performed with cruelty can constitute bullying, whose intent is to harass or exclude rather than" +
            " reinforce social bonds through ritual humbling.</p>\n" +
            "<h3>Familiar Pranks</h3>\n" +
            "<p><b>Surprise Alarm</b></p>\n" +
            "<p>Put on an alarm and hid it under your sisters pillow and told her to ly down so she did then 5 minutes later she was so suprised and also pretty mad when the alarm went off, she got a huge fright. This prank can also work in the night!</p>\n" +
            "<p><b>Door surprise</b></p>\n" +
            "<p>While the 'victim' is asleep, tape a piece of newspaper from the top of door frame to the wall over the door. Place foam peanuts, popcorn, or small balls of paper over the top of the newspaper above the door. When the 'victim' wakes up and walks out the door, she will be showered with these lightweight objects floating down on her head as the newspaper rips.</p>\n" +
            "<p><b>Coloring soap</b></p>\n" +
            "<p>Add food coloring to the hand soap dispenser in the bathroom. Some will end up worse than before and the non-washers will be identified! A Church was very angry at a prankster after he decided he needs things a little more interesting that Sunday!</p>\n" +
            "<p><b>Laptop mouse</b></p>\n" +
            "<p>Stick a post-it note under your friend's mouse so that the paper leaf covers the mouse ball or infrared - the mouse will no longer work! Write APRIL FOOL on the note. Sticky Tape can be used for Infrared instead.</p>\n" +
            "<p><b>Fake Snake</b></p>\n" +
            "<p>All you need is a rubber snake and some fishing line. Tie the fishing line around the snake and then attach the other end of the line to the inside of a cupboard or anything that opens and closes. Set it up so that when they open the door/cupboard the snake will jump out. Or simply set it up to drag across the lounge floor while everyone is watching TV!</p>\n" +
            "<p><img src=\"familiar\" align=\"middle\" width=\"750\" height=\"500\" sizes=\"(max-width: 750px) 100vw, 750px\"></p>\n" +
            "<h3>Food Pranks</h3>\n" +
            "<p><b>Salted Cookies</b></p>\n" +
            "<p>Make a batch of homemade cookies and instead of sugar, add salt. Package the cookies up in attractive tins or arrange them on a plate. Leave the plate on table or bring it to a friend's house for dinner. Don't forget to carry a camera to capture people's facial expressions when they take a bite.</p>\n" +
            "<p><b>Nail Polish</b></p>\n" +
            "<p>Add some food coloring to her Nail Polish 2-3 drops will do. Red in Red and Pink in Pink will last a few days longer even when removed!</p>\n" +
            "<p><b>Frozen Cereal</b></p>\n" +
            "<p>The night before you plan to do this prank, pour some cereal and milk into a bowl. Then place the bowl in the freezer over night. The next morning, offer to make breakfast and place the frozen cereal and a spoon in front of your \"victim.\" Watch and enjoy as he tries to take a bite.</p>\n" +
            "<p><b>Spicy Food</b></p>\n" +
            "<p>If your serving food to someone, put some pepper or hot sauce on it. (Anything spicy or sour is good). Wait for their reaction and have a camera ready!</p>\n" +
            "<p><img src=\"food\" align=\"middle\" width=\"750\" height=\"500\" sizes=\"(max-width: 750px) 100vw, 750px\"></p>\n" +
            "<h3>Other Pranks</h3>\n" +
            "<p><b>Stuck Shampoo</b><p>" +
            "<p>Glue his shampoo bottle or deodorant's cap so that it can't open and make sure it's the only bottle in the bathroom!\n</p>" +
            "<p><b>Beer and Eggs</b></p>\n" +
            "<p>Try this prank on someone who drinks Guinness or any other beer that is difficult to see thru. All you have to do is crack open an egg (only the yellow part) and drop it in their drink when they aren't paying attention. Last sip... Thought these were Good PRANKS? We feel sick... enough said.</p>\n" +
            "<p><b>Forking the Front Yard</b></p>\n" +
            "<p>Poke hundreds of plastic forks in their front yard. Forking is good for the yard because it aerates the ground when you remove them. Always be prepared to help clean up your pranks.</p>\n" +
            "<p><b>The spiders reactions</b></p>\n" +
            "<p>Attach several small fake spiders to thin string. Tape the string just above the door jam and then shut the door. Fit the spiders into the small space between the top of the door and the door jam. When your victim opens the door, the spiders will fall down and appear to be jumping at him. Get the video camera ready to capture his reaction.</p>\n" +
            "<p><img src=\"others\" align=\"middle\" width=\"512\" height=\"512\" sizes=\"(max-width: 512) 100vw, 512px\"></p>";

    /**
     * Method gets called when activity is created and make normal init setup
     *
     * @param savedInstanceState that is given on create
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first so the AppCompat setup is done before the layout and the
        // support action bar are touched.
        super.onCreate(savedInstanceState);
        // setContentView has to come before both populate calls. They find toolbarHeader and
        // textViewContent by id, and before inflation findViewById returns null, so the calls made
        // on those views would throw.
        setContentView(R.layout.activity_pranks);
        populateHeader();
        populateContent();
    }

    /**
     * Method private api
     * initialize header title and back arrow
     */
    private void populateHeader() {

        //Add customToolbar
        Toolbar customToolbar = findViewById(R.id.toolbarHeader);

        // Installs the layout's toolbar as the support action bar; getSupportActionBar below
        // returns an action bar backed by this toolbar only after this call.
        setSupportActionBar(customToolbar);

        ActionBar actionBar = getSupportActionBar();
        // When there is no action bar the whole setup is skipped, so the title stays as it is and
        // no up arrow appears.
        if (actionBar != null) {
            // Hides the title text, enables the home area and draws the up arrow; a tap on that
            // arrow reaches onOptionsItemSelected with item id android.R.id.home.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

    }

    /**
     * Method overrides the onOptionsItemSelected
     *
     * @param item that contains element of the toolbar
     * @return Boolean value
     */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the up arrow is handled here. It closes the activity and then calls
        // overrideTransition from the base class, the same pair used in onBackPressed, so both
        // ways out behave alike.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overrideTransition();
        }
        // The super result is returned for every item, including home after finish has been
        // called, so a handled click still reports whatever the superclass returns rather than
        // true.
        return super.onOptionsItemSelected(item);

    }

    /**
     * Method overrides the onBackPressed
     */
    @Override
    public void onBackPressed() {

        // super.onBackPressed is not called; the activity is closed directly with finish so that
        // overrideTransition can follow it, as for the up arrow.
        finish();
        overrideTransition();

    }

    /**
     * This renders pranksInfo as styled text with inline images into textViewContent and makes it
     * scrollable. It is called once per onCreate, so a recreated activity parses and loads the
     * images again.
     */
    private void populateContent() {
        // textViewContent comes from activity_pranks inflated in onCreate, so this method must not
        // run before setContentView.
        TextView textViewContent = findViewById(R.id.textViewContent);

        // Html.fromHtml(String, int, ImageGetter, TagHandler) exists only from API 24 (N). Older
        // devices must use the three-argument overload in the else branch. Both branches render
        // the same pranksInfo string with the same image lookup, so any change to the getter has
        // to be made in both.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            // FROM_HTML_MODE_LEGACY keeps the block-level spacing close to what the pre-N overload
            // produces, so the text looks alike on both sides of the version check. The trailing
            // null means no custom TagHandler, so tags Html does not know, such as the sizes
            // attribute or unknown elements, are silently dropped.
            textViewContent.setText(Html.fromHtml(pranksInfo, Html.FROM_HTML_MODE_LEGACY,
                    new Html.ImageGetter() {
                        // Html calls this once per img tag while parsing, with source set to the
                        // src attribute, for example familiar.
                        @Override
                        public Drawable getDrawable(String source) {
                            // getIdentifier turns the name into the drawable id for this package,
                            // or 0 when no such drawable exists. getDrawable(0) then throws
                            // Resources.NotFoundException, so one misspelled src makes the whole
                            // populateContent call fail and no text is shown.
                            int id = getResources().getIdentifier(source, "drawable", getPackageName());
                            Drawable drawable = getResources().getDrawable(id);
                            // Bounds come from the drawable's intrinsic size, not the width and
                            // height written in the img tag, which this getter never reads.
                            // Without setBounds the drawable keeps empty bounds and the image
                            // would take no space. For example a drawable with an intrinsic width
                            // of 750 px is drawn 750 px wide even in a narrower TextView.
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                                    drawable.getIntrinsicHeight());
                            // Html wraps the returned drawable in an ImageSpan at the position of
                            // the img tag, so each image sits between the paragraphs around it.
                            return drawable;
                        }
                    },
                    null));

        } else {

            // Pre-N overload: it takes no flags argument but gets the same string, the same image
            // lookup and the same null TagHandler as the branch above.
            textViewContent.setText(Html.fromHtml(pranksInfo,
                    new Html.ImageGetter() {
                        @Override
                        public Drawable getDrawable(String source) {
                            // Same lookup as in the N branch: the src name becomes a drawable id,
                            // and a name with no drawable throws on getDrawable.
                            int id = getResources().getIdentifier(source, "drawable", getPackageName());
                            Drawable drawable = getResources().getDrawable(id);
                            // Same intrinsic-size bounds as above, so an image has the same size
                            // on both sides of the version check.
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                                    drawable.getIntrinsicHeight());
                            return drawable;
                        }
                    },
                    null));

        }
        // Set after the text so the TextView scrolls its own content vertically when the rendered
        // text and images are taller than the view; it does not make links clickable.
        textViewContent.setMovementMethod(new ScrollingMovementMethod());
    }

}
