/*
 * Runs the in-game store. registerItems builds every StoreItem, each with its per-level prices and
 * its level restored from GamePrefs, and fills two inverse maps between item ids and store product
 * ids. buyItem sends in-app items to beginPurchase, which remembers the popup in purchaseListener
 * for onPurchaseSuccess, and sends fruit-priced items to purchaseItem, which checks canPurchase,
 * deducts fruits and advances the level. applyItemLevel pushes a new level into settings in
 * BikeConstants and DrivingAnimIds, while restoreItems replays saved levels at startup through
 * restoreItemLevel. registerItems has to run before any other call, since every method reads items
 * by id.
 */
package com.taltavik.store;

import com.taltavik.core.Analytics;
import com.taltavik.core.GamePrefs;
import com.taltavik.core.KeyValueMap;
import com.taltavik.core.Log2;
import com.taltavik.riextensions.iap.IapManager;
import com.taltavik.riextensions.iap.PurchaseResult;
import com.taltavik.screens.BikeConstants;
import com.taltavik.screens.DrivingAnimIds;
import com.taltavik.screens.Config;
import com.taltavik.screens.Effects;
import com.taltavik.screens.Game;
import com.taltavik.store.popup.PopupScreen;

public class StoreManager {
    /**
     * Names for the ints returned by getPurchaseState, indexed 0 to 2.
     */
    public static final String[] purchaseStates = { "CAN_BUY", "INSUFFICIENT_FUNDS", "PURCHASED" };
    /**
     * Names for the ints returned by getPurchaseType, indexed 0 to 2.
     */
    public static final String[] purchaseTypes = { "ONE_TIME", "CONSUMABLE", "UPGRADABLE" };
    /**
     * Names for the ints returned by getConsumableState, indexed 0 to 2.
     */
    public static final String[] equipStates = { "NON_EQUIPPABLE", "EQUIPPED", "READY_TO_EQUIP" };
    /**
     * Set by beginPurchase and told the outcome in onPurchaseSuccess; nothing here clears it, so a
     * later success still reports to the last popup stored.
     */
    public static PopupScreen purchaseListener;
    /**
     * Set by restoreItems to the number of registered items.
     */
    private static int itemCount;
    /**
     * All store items keyed by item id, filled by registerItems.
     */
    private static KeyValueMap<Integer, StoreItem> items = new KeyValueMap<Integer, StoreItem>();
    /**
     * Maps store product ids to item ids; onPurchaseSuccess looks up the item id here for its log
     * line.
     */
    public static KeyValueMap<String, Integer> productIdToItemId = new KeyValueMap<String, Integer>();
    /**
     * Inverse of productIdToItemId; getPriceText uses the product id as the GamePrefs key under
     * which an item's store price text is kept.
     */
    public static KeyValueMap<Integer, String> itemIdToProductId = new KeyValueMap<Integer, String>();

    /**
     * The constructor overload depends on the number of leading booleans: (id, consumable,
     * prices...), (id, consumable, inAppPurchase, prices...) or (id, consumable, inAppPurchase,
     * equippable, prices...). Each constructor reads the saved level, so levels are restored as
     * soon as this runs.
     */
    public static void registerItems() {
        // Items 0, 1 and 2 are single-level, equippable and fruit-priced, with item 0 costing 0.
        items.put(0, new StoreItem(0, false, false, true, 0));
        items.put(1, new StoreItem(1, false, false, true, 1000));
        items.put(2, new StoreItem(2, false, false, true, 2500));

        // In-app, equippable and single-level; the price 0 only gives a level count of one, since
        // getPriceText shows the stored store price for in-app items.
        items.put(33, new StoreItem(33, false, true, true, 0));
        items.put(3, new StoreItem(3, false, true, true, 0));
        items.put(34, new StoreItem(34, false, true, true, 0));

        // Item 4 is a consumable at 100 fruits. Items 5 to 23 are upgradable, and levelPrices[i]
        // is the price of level i: item 5 costs 200 for level 0 and 1500 for level 4, its last.
        items.put(4, new StoreItem(4, true, 100));
        items.put(5, new StoreItem(5, false, 200, 450, 750, 1100, 1500));
        items.put(6, new StoreItem(6, false, 200, 450, 750, 1100, 1500));
        items.put(7, new StoreItem(7, false, 300, 500, 800, 1200, 1600));
        items.put(8, new StoreItem(8, false, 300, 500, 800, 1200, 1600));
        items.put(9, new StoreItem(9, false, 300, 500, 800));
        items.put(16, new StoreItem(16, false, 450, 850, 1200, 1450, 1800));
        items.put(23, new StoreItem(23, false, 800, 1500));

        // Two booleans pick the inAppPurchase overload, so these are in-app, single-level and not
        // equippable.
        items.put(11, new StoreItem(11, false, true, 0));
        items.put(24, new StoreItem(24, false, true, 0));
        items.put(25, new StoreItem(25, false, true, 0));
        // Consumable fruit-priced items whose purchase adds 1, 3 and 5 to the freezer count in
        // applyItemLevel.
        items.put(17, new StoreItem(17, true, 100));
        items.put(18, new StoreItem(18, true, 175));
        items.put(19, new StoreItem(19, true, 400));
        // A one-level, fruit-priced, non-consumable item.
        items.put(26, new StoreItem(26, false, 1500));
        items.put(213, new StoreItem(213, false, true, 0));
        items.put(21, new StoreItem(21, false, true, 0));
        items.put(30, new StoreItem(30, false, true, 0));

        items.put(201, new StoreItem(201, false, true, 0));
        // Item 201 has one level, so upgrade moves it from -1 to 0 and saves that, marking it
        // owned when ads are disabled.
        if (Game.adsDisabled)
            items.get(201).upgrade();
      
        /*items that must be bought only through iap  */
        items.put(202, new StoreItem(202, true, true, 0));
        // These in-app items are consumable, and upgrade ignores consumables, so their level stays
        // at the saved value and they can be bought again.
        items.put(203, new StoreItem(203, true, true, 0));
        items.put(204, new StoreItem(204, true, true, 0));
        items.put(205, new StoreItem(205, true, true, 0));
        items.put(210, new StoreItem(210, true, true, 0));
        items.put(211, new StoreItem(211, true, true, 0));
        items.put(212, new StoreItem(212, true, true, 0));
        items.put(215, new StoreItem(215, true, true, 0));

        // Combo packs, whose contents PackLevels lists under these same ids.
        items.put(207, new StoreItem(207, true, true, 0));
        items.put(208, new StoreItem(208, true, true, 0));
        items.put(209, new StoreItem(209, true, true, 0));

        // Consumable but not in-app, so buyItem routes them to purchaseItem at price 0;
        // getPriceText shows them as "Free" and a blank.
        items.put(206, new StoreItem(206, true, false, 0));
        items.put(214, new StoreItem(214, true, false, 0));

        /*Product Id set */
        productIdToItemId.put("combo_pack_1", 207);
        // Each product id here has a matching reverse entry in itemIdToProductId and a case in
        // beginPurchase, and an added in-app item needs all three.
        productIdToItemId.put("combo_pack_2", 208);
        productIdToItemId.put("combo_pack_3", 209);

        productIdToItemId.put("medal_pack_1", 202);
        productIdToItemId.put("medal_pack_2", 203);
        productIdToItemId.put("medal_pack_3", 204);
        productIdToItemId.put("medal_pack_4", 205);
        productIdToItemId.put("medal_pack_5", 210);
        productIdToItemId.put("medal_pack_6", 211);
        productIdToItemId.put("medal_pack_7", 212);
        productIdToItemId.put("quick_pack", 215);

        productIdToItemId.put("skin_3", 33);
        productIdToItemId.put("skin_5", 34);
        productIdToItemId.put("double_medal", 21);
        productIdToItemId.put("score_multiplier", 24);
        productIdToItemId.put("stunt_crasher", 11);
        productIdToItemId.put("mega_sale", 25);
        productIdToItemId.put("skin_4", 3);
        productIdToItemId.put("safe_landing", 30);
        productIdToItemId.put("unlock_world", 213);
        productIdToItemId.put("remove_ads", 201);

        // Reverse of the map above; getPriceText reads the stored price text under these product
        // ids.
        itemIdToProductId.put(207, "combo_pack_1");
        itemIdToProductId.put(208, "combo_pack_2");
        itemIdToProductId.put(209, "combo_pack_3");
        itemIdToProductId.put(202, "medal_pack_1");
        itemIdToProductId.put(203, "medal_pack_2");
        itemIdToProductId.put(204, "medal_pack_3");
        itemIdToProductId.put(205, "medal_pack_4");
        itemIdToProductId.put(210, "medal_pack_5");
        itemIdToProductId.put(211, "medal_pack_6");
        itemIdToProductId.put(212, "medal_pack_7");
        itemIdToProductId.put(215, "quick_pack");
        itemIdToProductId.put(33, "skin_3");
        itemIdToProductId.put(34, "skin_5");
        itemIdToProductId.put(21, "double_medal");

        itemIdToProductId.put(24, "score_multiplier");
        itemIdToProductId.put(11, "stunt_crasher");
        itemIdToProductId.put(25, "mega_sale");
        itemIdToProductId.put(3, "skin_4");
        itemIdToProductId.put(30, "safe_landing");
        itemIdToProductId.put(213, "unlock_world");

        itemIdToProductId.put(201, "remove_ads");

        /*Modify price multiplier if mega sale activated */
        if (getItemLevel(25) == 0)
            StoreItem.priceMultiplier = 0.50f;

        formatPrice("Fruit Pack Small (Jungle Adventures 2)@fruit_pack_1@desc@\u20b9\u00a060.00@INR");

        // Fills PackLevels.packContents for the three combo pack ids.
        PackLevels.register();

        if (Game.adsDisabled) {
        }
    }

    /**
     * level is the item's new level, as passed by advanceItemLevel (old level + 1), and the
     * DrivingAnimIds tables are indexed by level + 1, so slot 0 holds the unbought value. Example:
     * the first purchase of item 5 moves level from -1 to 0 and reads nitroCapacities[1]; the
     * fifth reaches level 4 and reads index 5.
     */
    public static void applyItemLevel(int id, int level) {
        switch (id) {
        // Skin items set the selected skin and save the item id as text under PLAYER_SKIN_STORAGE.
        case 0:
            BikeConstants.selectedSkin = BikeConstants.SkinType.SKIN_0;
            GamePrefs.putString("PLAYER_SKIN_STORAGE", "0");
            break;
        case 1:
            BikeConstants.selectedSkin = BikeConstants.SkinType.SKIN_1;
            GamePrefs.putString("PLAYER_SKIN_STORAGE", "1");
            break;
        case 2:

            BikeConstants.selectedSkin = BikeConstants.SkinType.SKIN_2;
            GamePrefs.putString("PLAYER_SKIN_STORAGE", "2");
            break;
        // Item 33 maps to SKIN_4 and item 3 to SKIN_3, so item ids and SkinType names do not line
        // up.
        case 33:
            BikeConstants.selectedSkin = BikeConstants.SkinType.SKIN_4;
            GamePrefs.putString("PLAYER_SKIN_STORAGE", "33");
            break;
        case 3:
            BikeConstants.selectedSkin = BikeConstants.SkinType.SKIN_3;
            GamePrefs.putString("PLAYER_SKIN_STORAGE", "3");
            break;
        case 34:
            BikeConstants.selectedSkin = BikeConstants.SkinType.SKIN_5;
            GamePrefs.putString("PLAYER_SKIN_STORAGE", "34");
            break;
        case 5:
            BikeConstants.nitroCapacity = DrivingAnimIds.nitroCapacities[level + 1];
            break;
        case 6:
            BikeConstants.nitroRefillRate = DrivingAnimIds.nitroRefillRates[level + 1];
            break;
        case 7:
            BikeConstants.nitroBoost = DrivingAnimIds.nitroBoosts[level + 1];
            break;
        case 8:
            DrivingAnimIds.timeFreezerDuration = DrivingAnimIds.timeFreezerDurations[level + 1];
            break;
        case 9:
            // Item 9 sets two values from two tables at the same index.
            DrivingAnimIds.brakeFactor = DrivingAnimIds.brakeLevels[level + 1];
            DrivingAnimIds.markerScale = DrivingAnimIds.markerScales[level + 1];
            break;
        case 11:
            // For on/off items, level + 1 == 0 means unowned (level -1) and 1 means owned at the
            // single level; any other value leaves the flag as it was.
            if (level + 1 == 0) {
                DrivingAnimIds.stuntCrasher = false;
            } else {
                if (level + 1 == 1) {
                    DrivingAnimIds.stuntCrasher = true;
                }
            }
            break;
        case 16:
            DrivingAnimIds.stuntRewardLevel = DrivingAnimIds.stuntRewardLevels[level + 1];
            break;
        case 17:
            // The item level of these consumables never changes, so the effect is kept as a
            // running count saved under FREEZE_COUNT, which restoreItemLevel reads back.
            DrivingAnimIds.freezeTimerCount = DrivingAnimIds.freezeTimerCount + 1;
            GamePrefs.putString("FREEZE_COUNT", "" + DrivingAnimIds.freezeTimerCount);
            break;
        case 18:
            DrivingAnimIds.freezeTimerCount = DrivingAnimIds.freezeTimerCount + 3;
            GamePrefs.putString("FREEZE_COUNT", "" + DrivingAnimIds.freezeTimerCount);
            break;
        case 19:
            DrivingAnimIds.freezeTimerCount = DrivingAnimIds.freezeTimerCount + 5;
            GamePrefs.putString("FREEZE_COUNT", "" + DrivingAnimIds.freezeTimerCount);
            break;
        case 21:
            if (level + 1 == 0) {
                DrivingAnimIds.medalMultiplier = 1;
            } else {
                if (level + 1 == 1) {
                    DrivingAnimIds.medalMultiplier = 2;
                }
            }
            break;
        case 23:
            BikeConstants.bikeSpeed = DrivingAnimIds.bikeSpeeds[level + 1];
            break;
        case 24:
            if (level + 1 == 0) {
                DrivingAnimIds.scoreMultiplier = 1;
            } else {
                if (level + 1 == 1) {
                    DrivingAnimIds.scoreMultiplier = 2;
                }
            }

            break;
        case 25:
            if (level + 1 == 0) {
                // getNextPrice applies priceMultiplier to every item. restoreItemLevel has no case
                // 25, so registerItems itself sets 0.5 when item 25 is at level 0.
                StoreItem.priceMultiplier = 1.00f;
            } else if (level + 1 == 1)
                StoreItem.priceMultiplier = 0.50f;
            break;

        case 26:
            if (level + 1 == 0)
                DrivingAnimIds.fastRecovery = false;
            else if (level + 1 == 1)
                DrivingAnimIds.fastRecovery = true;
            break;
        case 30:
            if (level + 1 == 0)
                DrivingAnimIds.safeLanding = false;
            else if (level + 1 == 1)
                DrivingAnimIds.safeLanding = true;
            break;

        case 213:
            // The world is unlocked only on this purchase path; restoreItemLevel has no case for
            // 213.
            if (level + 1 == 1) {
                Config.unlockWorld();
            }
            break;
        default:
            break;
        }
    }

    /**
     * The upgrade runs first, so the saved level already matches the one applied. Callers pass the
     * new level: purchaseItem passes getLevel() + 1. For consumables the upgrade does nothing, but
     * the effect is still applied.
     */
    public static void advanceItemLevel(int id, int level) {
        StoreManager.getItem(id).upgrade();
        applyItemLevel(id, level);
    }

    /**
     * The item's inAppPurchase flag picks the path, in-app items to beginPurchase and fruit items
     * to purchaseItem; the id must be registered, since its item is dereferenced.
     */
    public static void buyItem(int id, final PopupScreen purchasePopup) {
        if (items.get(id).inAppPurchase) {
            beginPurchase(id, purchasePopup);
        } else {
            purchaseItem(id, purchasePopup);
        }
    }

    /**
     * Returns the shared StoreItem, so level changes made through it are seen by every caller.
     */
    public static StoreItem getItem(int id) {
        return items.get(id);
    }

    /**
     * Fruits are deducted only when canPurchase returns 1. With a popup, the state (1, -1 or -2)
     * goes to onDialogResult and no level changes here; with no popup, the item advances one level
     * at once.
     */
    public static void purchaseItem(int id, final PopupScreen purchasePopup) {
        Log2.logGame("Purchasing  item id = " + id);
        int purchaseState = canPurchase(id);

        StoreItem item = items.get(id);

        //If the item can be bought, proceed with the purchase
        if (purchaseState == 1) {
            Effects.deductFruits(StoreManager.getItem(id).getNextPrice());
        }
        if (purchasePopup != null) {
            //Whether a purchase can be made or not is indicated by the purchaseState integer
            purchasePopup.onDialogResult(purchaseState);
        } else {
            // Passes current level + 1, the new-level value applyItemLevel expects.
            advanceItemLevel(id, item.getLevel() + 1);
        }
    }

    /**
     * Remembers the popup to notify and passes the item's product id on
     * @param id
     * @param purchasePopup
     */
    public static void beginPurchase(int id, final PopupScreen purchasePopup) {
        // Overwritten on each call, so only the latest popup hears of a success.
        purchaseListener = purchasePopup;

        // Each case passes Analytics.purchase the product id that itemIdToProductId holds for the
        // id, an empty second argument and the consumable flag; an id with no case only sets
        // purchaseListener.
        switch (id) {
        case 3:
            Analytics.purchase("skin_4", "", getItem(id).consumable);
            break;

        case 11:

            Analytics.purchase("stunt_crasher", "", getItem(id).consumable);
            break;

        case 21:
            Analytics.purchase("double_medal", "", getItem(id).consumable);

            break;

        case 24:
            Analytics.purchase("score_multiplier", "", getItem(id).consumable);
            break;

        case 25:
            Analytics.purchase("mega_sale", "", getItem(id).consumable);

            break;

        case 30:
            Analytics.purchase("safe_landing", "", getItem(id).consumable);

            break;

        case 201:/*remove ads*/
            Log2.log("in remove Ads", Log2.INFO);
            Analytics.purchase("remove_ads", "", getItem(id).consumable);
            break;
        case 202:
            Analytics.purchase("medal_pack_1", "", getItem(id).consumable);

            break;
        case 203:
            Analytics.purchase("medal_pack_2", "", getItem(id).consumable);

            break;
        case 204:
            Analytics.purchase("medal_pack_3", "", getItem(id).consumable);

            break;
        case 205:
            Analytics.purchase("medal_pack_4", "", getItem(id).consumable);

            break;
        case 207:
            Analytics.purchase("combo_pack_1", "", getItem(id).consumable);
            break;
        case 208:
            Analytics.purchase("combo_pack_2", "", getItem(id).consumable);
            break;
        case 209:
            Analytics.purchase("combo_pack_3", "", getItem(id).consumable);
            break;
        case 210:
            Analytics.purchase("medal_pack_5", "", getItem(id).consumable);
            break;
        case 211:
            Analytics.purchase("medal_pack_6", "", getItem(id).consumable);
            break;
        case 212:
            Analytics.purchase("medal_pack_7", "", getItem(id).consumable);
            break;
        case 213:
            Analytics.purchase("unlock_world", "", getItem(id).consumable);
            break;

        case 215:
            Analytics.purchase("quick_pack", "", getItem(id).consumable);
            break;

        case 33:
            Analytics.purchase("skin_3", "", getItem(id).consumable);
            break;
        case 34:
            Analytics.purchase("skin_5", "", getItem(id).consumable);
            break;
        default:
            break;

       
        }
    }

    //This method informs whether the item(wit the given id) can be purchased or not
    public static int canPurchase(int id) {
        //purchaseState variable represents the buy state, i.e., whether it can be bought or not
        int purchaseState;
        // The id must be registered, since the item is dereferenced.
        StoreItem item = items.get(id);
        //Get the next price of this item
        int price = item.getNextPrice();

        //If the price is less than 0, then the item cannot be upgraded further
        if (price < 0) {
            // getNextPrice returns -1 once the last level is owned.
            Log2.logGame("Can't upgrade further");
            purchaseState = -1;
        } else if (!Effects.hasEnoughFruits(price)) {
            //Otherwise, the current money in the account may be insufficient for the item to be bought
            Log2.logGame("insufficient Fruits");
            purchaseState = -2;
        } else {
            //If the current account balance covers the price, the item can be bought
            purchaseState = 1;
        }

        // Example: item 7 at level 0 has next price 500, or 250 while priceMultiplier is 0.5; the
        // result is then 1 or -2, as Effects.hasEnoughFruits decides for that price.
        return purchaseState;
    }

    /**
     * onPurchaseSuccess uses this to credit the quick pack.
     */
    public static void creditFruits(int amount) {
        Effects.addFruits(amount);
    }

    /**
     * -1 means never bought; registerItems reads level 0 of item 25 as an owned mega sale.
     */
    public static int getItemLevel(int id) {
        return items.get(id).getLevel();
    }

    /*  Get price text of an item. For items bought through iap this is the stored store price,
    * or "-1" once the upgrade limit is reached
    * */
    public static String getPriceText(int id) {
        StoreItem item = items.get(id);
        String price;
        if (item.inAppPurchase) {
            // In-app items at their last level show "-1"; for a one-level item that is once its
            // level is 0.
            if (item.getLevel() + 1 >= item.getLevelCount()) {
                price = "-1";
            } else {
                // The text is read from GamePrefs under the product id; nothing in this class
                // writes it, so until it is stored elsewhere the price shows empty.
                String priceBody = GamePrefs.getStringOr(StoreManager.itemIdToProductId.get(id), null);
                if (priceBody == null)
                    price = "";
                else {
                    price = formatPrice(priceBody);
                }
            }

        } else {
            // Items 206 and 214 get fixed labels; other fruit items show the next price after
            // priceMultiplier, which is "-1" once maxed.
            if (id == 206)
                price = "Free";
            else if (id == 214)
                price = " ";
            else
                price = item.getNextPrice() + "";
        }
        return price;
    }


    /**
     * Needs at least five '@'-separated fields and reads the fourth as price text and the fifth as
     * currency code. It drops the first character of the price text, or the first two if the
     * second is a space, then trims trailing decimal zeros. Example: "a@b@c@$ 2.50@USD" gives
     * "2.50", then "2.5", returning " 2.5 USD". Fewer fields or a price text under two characters
     * throws.
     */
    private static String formatPrice(String priceBody) {
        String[] texts = priceBody.split("@");
        String priceText = texts[3];
        String currencyCode = texts[4];

        String value = trimTrailingZeros(String.valueOf(priceText.charAt(1)).equals(" ") ? priceText.substring(2, priceText.length()) : priceText.substring(1, priceText.length()));

        return " " + value + " " + currencyCode;
    }

    /* Remove trailing zeros after the decimal point, and the point itself if nothing remains after it */
    private static String trimTrailingZeros(String number) {
        // Walks back from the end to the last non-zero digit after the point: "2.50" becomes
        // "2.5", "3.00" falls through to "3", and "120" has no point and comes back unchanged,
        // keeping its zero.
        int point = number.indexOf(".");
        if (point < 0) return number;
        for (int i = number.length() - 1; i > point; i--) {
            if (number.charAt(i) != '0') {
                return number.substring(0, i + 1);
            }
        }
        return number.substring(0, point);
    }


    /** The line an item's button and buy popup show about it. */
    public static String getItemDescription(int id) {
        // Ids with no case, such as 0, 1, 2, 17 to 19, 26, 206, 214 and 215, get an empty string.
        switch (id) {
        case 3: return "Play as Jean.";
        case 33: return "Play as Punk.";
        case 34: return "Play as Ranger Z.";
        case 4: return "One nitro for the next race.";
        case 5: return "A bigger nitro bar.";
        case 6: return "Nitro refills faster.";
        case 7: return "Nitro gives more speed.";
        case 8: return "Time freezers last longer.";
        case 9: return "Steadier stunts.";
        case 16: return "More medals for stunts.";
        case 23: return "A faster bike.";
        case 11: return "Knock rivals off with your stunts.";
        case 21: return "Double medals in every race.";
        case 24: return "Double score in every race.";
        case 25: return "Half price on all store items.";
        case 30: return "Land safely from any jump.";
        case 201: return "No more ads between races.";
        case 213: return "Unlocks every level.";
        case 207: return "800 Medals + David + 2 time freezers. No ads.";
        case 208: return "1300 Medals + SpaceMan + Punk + Stunt Crasher + 5 time freezers. No ads.";
        case 209: return "6000 Medals + Ranger Z + Jean + Safe Landing + Double Medals + Fast Recovery + 5 time freezers. No ads.";
        case 202: return "1000 Medals. No ads.";
        case 203: return "1800 Medals. No ads.";
        case 204: return "3500 Medals. No ads.";
        case 205: return "8000 Medals. No ads.";
        case 210: return "20000 Medals. No ads.";
        case 211: return "50000 Medals. No ads.";
        case 212: return "100000 Medals. No ads.";
        default: return "";
        }
    }

    public static boolean isItemDisabled(int itemId) {
        // Returns false for every id.
        return false;
    }

    /**
     * Turns canPurchase into an index into purchaseStates: 1 gives 0 (CAN_BUY), -2 gives 1
     * (INSUFFICIENT_FUNDS) and -1 gives 2 (PURCHASED).
     */
    public static int getPurchaseState(int id) {
        int state = canPurchase(id);
        if (state == -2)
            state = 1;
        else if (state == -1)
            state = 2;
        
        else
            state = 0;

        return state;
    }

    /**
     * Index into purchaseTypes: consumables give 1; other items give 0 with one level and 2 with
     * more, so item 23 with two prices gives 2.
     */
    public static int getPurchaseType(int id) {
        StoreItem item = items.get(id);

        if (item.consumable) {
            return 1;
        } else {
            return item.getLevelCount() == 1 ? 0 : 2;
        }
    }

    /**
     * Index into equipStates. Items that are not equippable, and equippable ones still purchasable
     * (canPurchase 1 or -2), give 0. A maxed equippable item gives 1 when
     * Game.isSkinUnlocked(itemId) is true, else 2.
     */
    public static int getConsumableState(int itemId) {
        StoreItem item = items.get(itemId);
        if (!item.equippable)
            return 0;
        else {
            int purchaseState = canPurchase(itemId);
            if (purchaseState == -1) {
                if (Game.isSkinUnlocked(itemId))
                    return 1;
                else return 2;
            } else
                return 0;
        }
    }

    //This method is called whenever a purchase attemp is proved to be successful
    public static void onPurchaseSuccess(String productId, PurchaseResult purchase, boolean restore) {
        // The log line unboxes the looked-up item id, so the product id is expected to be in
        // productIdToItemId.
        Log2.logGame("IAP productId " + productId + " " + productIdToItemId.get(productId).intValue());
        // A waiting popup gets result 1, the same value purchaseItem reports for a buy it allows;
        // this method changes no item level itself.
        if (purchaseListener != null) {
            //Inform the purchase listener, i.e., the purchase popup about the success
            purchaseListener.onDialogResult(1);
        } else if (productId.equalsIgnoreCase("quick_pack")) {
            //Without a purchase listener, a quick pack purchase is handled here directly
            creditFruits(1000);


        }
        Log2.logGame("Success for " + productId);
        // Every product but remove_ads is passed to IapManager.consumePurchase.
        if (!productId.equalsIgnoreCase("remove_ads"))
            IapManager.consumePurchase(purchase);
    }

    /**
     * Must run after registerItems. Applies each saved level to the game settings, then sets
     * selectedSkin from Game.getSelectedSkin, since restoreItemLevel has no skin cases.
     */
    public static void restoreItems() {
        Object keys[] = items.keys();
        itemCount = keys.length;
        Integer itemIds[] = new Integer[itemCount];
        for (int i = 0; i < itemCount; i++) {
            // KeyValueMap.keys returns Object values, cast back to the Integer ids.
            itemIds[i] = (Integer) keys[i];

            applyCurrentLevel(itemIds[i]);
        }

        BikeConstants.selectedSkin = Game.getSelectedSkin();

    }

    public static void applyCurrentLevel(int itemId) {

        // Passes the saved level as is, which restoreItemLevel indexes by level + 1.
        restoreItemLevel(itemId, items.get(itemId).getLevel());
    }

    /**
     * Uses the same level + 1 indexing as applyItemLevel, but with the saved level, so an unbought
     * item at -1 reads slot 0. Unlike applyItemLevel it reloads the freezer count rather than
     * adding to it and has no cases for skins, 25 or 213.
     */
    public static void restoreItemLevel(int id, int level) {
        switch (id) {
        case 5:
            BikeConstants.nitroCapacity = DrivingAnimIds.nitroCapacities[level + 1];
            break;
        case 6:
            BikeConstants.nitroRefillRate = DrivingAnimIds.nitroRefillRates[level + 1];
            break;
        case 7:
            BikeConstants.nitroBoost = DrivingAnimIds.nitroBoosts[level + 1];
            break;
        case 8:
            DrivingAnimIds.timeFreezerDuration = DrivingAnimIds.timeFreezerDurations[level + 1];
            break;
        case 9:
            DrivingAnimIds.brakeFactor = DrivingAnimIds.brakeLevels[level + 1];
            DrivingAnimIds.markerScale = DrivingAnimIds.markerScales[level + 1];
            break;
        case 11:
            if (level + 1 == 0) {
                DrivingAnimIds.stuntCrasher = false;
            } else if (level + 1 == 1) {
                DrivingAnimIds.stuntCrasher = true;
            }

            break;
        case 16:
            DrivingAnimIds.stuntRewardLevel = DrivingAnimIds.stuntRewardLevels[level + 1];
            break;
        // Items 17, 18 and 19 fall through to one load of the saved total, defaulting to "0", so
        // running it for all three sets the same count.
        case 17:

        case 18:

        case 19:
            DrivingAnimIds.freezeTimerCount = Integer.parseInt(GamePrefs.getStringOr("FREEZE_COUNT", "0"));

            break;

        case 21:
            if (level + 1 == 0) {
                DrivingAnimIds.medalMultiplier = 1;
            } else if (level + 1 == 1) {
                DrivingAnimIds.medalMultiplier = 2;
            }
            break;

        case 23:
            BikeConstants.bikeSpeed = DrivingAnimIds.bikeSpeeds[level + 1];
            break;
        case 24:
            if (level + 1 == 0) {
                DrivingAnimIds.scoreMultiplier = 1;
            } else if (level + 1 == 1) {
                DrivingAnimIds.scoreMultiplier = 2;
            }
            break;

        case 26:
            if (level + 1 == 0) {
                DrivingAnimIds.fastRecovery = false;
            } else if (level + 1 == 1) {
                DrivingAnimIds.fastRecovery = true;
            }
            break;
        case 30:
            if (level + 1 == 0) {
                DrivingAnimIds.safeLanding = false;
            } else if (level + 1 == 1) {
                DrivingAnimIds.safeLanding = true;
            }
            break;
        default:
            break;
        }
    }

    /**
     * Per-pack data arrays, keyed by the combo pack item id
     */
    public static class PackLevels {

        /**
         * Each array's first entry equals the medal count in the matching combo pack's
         * getItemDescription text (800, 1300, 6000); the other entries are ids registered in
         * registerItems.
         */
        public static int[]
                pack1Contents = {800, 1, 18},
                pack2Contents = {1300, 2, 33, 11, 19},
                pack3Contents = {6000, 34, 3, 30, 21, 26, 19};

        /**
         * Filled by register, which registerItems calls.
         */
        public static KeyValueMap<Integer, int[]> packContents = new KeyValueMap<Integer, int[]>();

        public static void register() {
            packContents.put(207, pack1Contents);
            packContents.put(208, pack2Contents);
            packContents.put(209, pack3Contents);
        }
    }

    /**
     * Holds one item's prices and current level, which starts at the saved STORE_ITEM_<id> value,
     * or -1 when none is saved.
     */
    public static class StoreItem {
        /**
         * Shared by every item. getNextPrice multiplies by it and truncates, so 0.5 turns 450 into
         * 225 and 175 into 87.
         */
        public static float priceMultiplier = 1f;
        public int id;

        private boolean inAppPurchase = false;
        public boolean equippable;
        public boolean consumable;

        /**
         * levelPrices[i] is the price of level i, and levelCount is the array length.
         */
        private int[] levelPrices;
        private int level, levelCount;

        public StoreItem(int id, boolean consumable, int... levelPrices) { //'levelPrices' represent prices of 1st, 2nd, 3rd,... level etc.
            this.id = id;
            this.levelPrices = levelPrices;
            // A stored value that is not an integer makes Integer.parseInt throw here.
            level = Integer.parseInt(GamePrefs.getStringOr("STORE_ITEM_" + id, "-1"));


            levelCount = levelPrices.length;
            this.consumable = consumable;
        }

        public StoreItem(int id, boolean consumable, boolean inAppPurchase, int... levelPrices) {
            // Chains to the first constructor, so the saved level is read there.
            this(id, consumable, levelPrices);
            this.inAppPurchase = inAppPurchase;
        }

        public StoreItem(int id, boolean consumable, boolean inAppPurchase, boolean equippable, int... levelPrices) {
            // Chains to the first constructor, then sets both flags.
            this(id, consumable, levelPrices);
            this.inAppPurchase = inAppPurchase;
            this.equippable = equippable;
        }

        public int getNextPrice() {
            // Example: item 9 has three prices, so at level 0 it returns 500 and at level 2 it
            // returns -1.
            return level + 1 >= levelCount ? -1 : (int) (levelPrices[level + 1] * priceMultiplier);
        }

        /**
         * Consumables never change level. Other items step up by one, are capped at the last level
         * and are saved, so item 23 goes -1, 0, 1 and then stays at 1.
         */
        public void upgrade() { //'level' variable stores the item's current level

            if (!consumable) {
                level++;
                if (level >= levelCount) level = levelCount - 1;

                // Saved under STORE_ITEM_<id>, the key the constructor reads back.
                GamePrefs.putString("STORE_ITEM_" + id, level + "");
            }


        }

        public int getLevel() {
            return level;
        }

        public int getLevelCount() {
            return levelCount;
        }
    }
}
