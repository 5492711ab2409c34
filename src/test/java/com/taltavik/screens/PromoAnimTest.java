/*
 * Checks that a Spine promo frame on the main menu hosts a native ad view. promoFiles writes the
 * files the game loads. The test then waits for a native ad, switches views so the promo picks it
 * up, and taps the promo to show the ad view. It checks that the view follows the icon bone, is
 * removed on an ad refresh and stays removed on another screen. All game, ad and promo state here
 * is read through static fields, shared with the Play helper.
 */
package com.taltavik.screens;

import android.view.View;
import android.view.ViewGroup;

import com.esotericsoftware.spine.Bone;

import com.taltavik.core.PlatformService;
import com.taltavik.promo.PromoAnimClient;
import com.taltavik.promo.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PromoAnimTest {

    /** A promo as a push message leaves it in the folder "promoAnim": an icon frame for a native ad on the menu (promo 0). */
    static void promoFiles() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "promoAnim");
        dir.mkdirs();
        // One native-ad promo, id 0, placed at x 600, y 300; its iconBoneName and adBoneName must
        // match bones defined in frame.json.
        Files.write(new File(dir, "promo.json").toPath(), ("{\"atlas\":\"frame.atlas\",\"json\":\"frame.json\",\"promos\":[{\"id\":0,"
                + "\"isNativeAd\":true,\"animation\":\"idle\",\"iconAnimation\":\"icon\",\"imageAnimation\":\"image\",\"clickAnimation\":\"click\","
                + "\"introAnimation\":\"intro\",\"introMode\":1,\"iconBoneName\":\"icon\",\"adBoneName\":\"ad\",\"x\":600,\"y\":300,"
                + "\"imageWidth\":40,\"imageHeight\":40,\"adWidth\":200,\"adHeight\":100}]}").getBytes());
        // The atlas only names its page image, which is copied from a bundled asset so a real
        // texture can load.
        Files.write(new File(dir, "frame.atlas").toPath(), "frame.png\n".getBytes());
        try (java.io.InputStream in = RuntimeEnvironment.getApplication().getAssets().open("Images/cloudsync.png")) {
            Files.write(new File(dir, "frame.png").toPath(), in.readAllBytes());
        }
        // Three bones, with icon offset 30, -20 from the root, and a 100-by-100 bounding box on
        // the root; each animation holds only a draw-order key, which gives it a length (intro 2
        // s, click 0.2 s) without moving anything.
        Files.write(new File(dir, "frame.json").toPath(), ("{\"bones\":[{\"name\":\"root\"},{\"name\":\"icon\",\"parent\":\"root\",\"x\":30,\"y\":-20},"
                + "{\"name\":\"ad\",\"parent\":\"root\"}],\"slots\":[{\"name\":\"box\",\"bone\":\"root\",\"attachment\":\"box\"}],"
                + "\"skins\":{\"default\":{\"box\":{\"box\":{\"type\":\"boundingbox\",\"vertices\":[-50,-50,50,-50,50,50,-50,50]}}}},"
                + "\"animations\":{\"idle\":{\"drawOrder\":[{\"time\":1}]},\"icon\":{\"drawOrder\":[{\"time\":1}]},\"image\":{\"drawOrder\":[{\"time\":1}]},"
                + "\"click\":{\"drawOrder\":[{\"time\":0.2}]},\"intro\":{\"drawOrder\":[{\"time\":2}]}}}").getBytes());
    }

    static boolean adViewShown() {
        // The ad view is added as a second child of the root layout (child 1, read below), so a
        // count above one means it is attached.
        ViewGroup root = (ViewGroup) com.taltavik.riextensions.GameContext.rootLayout;
        return root.getChildCount() > 1;
    }

    @Test
    public void theMenuPromoShowsANativeAdAtItsBoneAndHidesItOnAViewSwitch() throws Exception {
        promoFiles();
        Play.menu();
        // the promo picks its ad when the view changes: come back to the menu once the ad is in
        Play.until("native ad", () -> PromoAnimClient.nativeAds.size() > 0 && com.taltavik.riextensions.admanager.AdManager.isDownloaded("nativeAd1"));
        // Leaving for view 203 and returning with 201 is what makes the promo pick up the loaded
        // ad.
        Game.changeView(203);
        Play.frames(3);
        Game.changeView(201);
        Play.until("native ad in the promo", () -> PromoAnimClient.promoContainer != null
                && "icon".equals(PromoAnimClient.promoContainer.animationName));
        Play.frames(5);
        Play.tap(600, 300);
        Play.until("ad view shown", PromoAnimTest::adViewShown);
        // The tap at the promo's own point starts its intro animation, compared by the hash of its
        // name.
        assertEquals(PlatformService.computeHash("intro"), PromoAnimClient.promoContainer.animationId);
        // the view stays at (bone + promo x, y) * screen scale while the animation moves the bone
        Play.frames(3);
        View ad = ((ViewGroup) ((ViewGroup) com.taltavik.riextensions.GameContext.rootLayout).getChildAt(1)).getChildAt(0);
        Bone icon = PromoAnimClient.promoContainer.skeleton.findBone("icon");
        // x0 / bx is the screen scale. For example, at scale 2 a bone world x of 30 puts the view
        // at 1260, and if the bone's world x becomes 130 the view should sit at 1460, the same
        // ratio.
        float x0 = ad.getX(), y0 = ad.getY(), bx = icon.getWorldX() + 600, by = icon.getWorldY() + 300;
        icon.setPosition(130, 40);
        Play.frames(3);
        // The view must move by more than a pixel, so that the ratio checks below are not met by a
        // view that stayed put.
        assertNotEquals(x0, ad.getX(), 1);
        assertEquals(x0 / bx, ad.getX() / (icon.getWorldX() + 600), 1e-3);
        assertEquals(y0 / by, ad.getY() / (icon.getWorldY() + 300), 1e-3);
        // An ad refresh removes the view; switching to the help screen afterwards must not bring
        // it back.
        com.taltavik.riextensions.admanager.AdManager.listener.onAdRefresh();
        Play.frames(3);
        assertTrue(!adViewShown());
        Game.changeView(203);
        Play.frames(3);
        assertTrue(Screen.current instanceof HelpView);
        assertTrue(!adViewShown());
    }
}
