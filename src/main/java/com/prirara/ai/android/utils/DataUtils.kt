/*
 * Holds built-in data for the app and a keyword check on user prompts, all as functions of one
 * object that keeps no state of its own. The check reads a shared feature flag, a saved preference
 * and two shared keyword lists, and falls back to the hard-coded lists here when those shared
 * lists are empty. Most other functions build a new list or array on every call, so a caller can
 * change what it receives without affecting later results. The asset loaders share one private
 * reader that returns an empty string on any failure, then pass the text to Gson for the requested
 * model type.
 */
package com.prirara.ai.android.utils

import android.app.Activity
import android.content.res.AssetManager
import android.net.Uri
import com.blankj.utilcode.util.TimeUtils
import com.google.gson.Gson
import com.prirara.ai.android.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.cons.isOpenNsfw
import com.prirara.ai.android.cons.nsfwList
import com.prirara.ai.android.cons.nsfwList18
import com.prirara.ai.android.db.DigitalAvatarFinishModel
import com.prirara.ai.android.models.ModelItemModel
import com.prirara.ai.android.models.MyLoadingPicModel
import com.prirara.ai.android.models.MyNewHomeShowArtModel
import com.prirara.ai.android.models.SingVideoShowModel
import com.prirara.ai.android.models.TagsModel
import com.prirara.ai.android.models.TipsModel
import java.io.BufferedReader
import java.io.InputStreamReader

/**
 * The object has no backing fields: batchEngines is a computed property, and each builder function
 * allocates new objects on every call.
 */
object DataUtils {
    /**
     * Returns true when a lowercased copy of the prompt contains any keyword as a plain substring.
     * The keyword source depends on the is_18_years preference, and only the general branch strips
     * "sundress" first. Example: "Nude Study" lowercases to "nude study", which contains "nude",
     * so with the built-in general list the result is true. "Sundress on a beach" becomes " on a
     * beach" and returns false with that list.
     */
    fun isContainNSFW(prompt : String): Boolean {
        // When the isOpenNsfw flag is off, every call returns false without looking at the prompt
        // or either keyword list.
        if (!isOpenNsfw) return false

        // The preference defaults to false, so a user with no saved value takes the general branch
        // below.
        if (App.prefs.pull("is_18_years", false)) {
            // ifEmpty substitutes the built-in short list only when the shared nsfwList18 has no
            // entries. The fallback is used for this call only and is not written back into the
            // shared list.
            val nsfw = nsfwList18.ifEmpty {
                getNsfw18Data()
            }
            var isNsfw = false
            // The scan runs from the last entry to the first and stops at the first hit. A single
            // match decides the result, so the order changes only how many entries are tested, not
            // the answer. With an empty list the body never runs and false is returned.
            for (item in nsfw.size - 1 downTo 0)  {
                // Entries are compared exactly as stored against the lowercased prompt, so only
                // lowercase entries can match. For example, "PORNO poster" becomes "porno poster"
                // and is caught by the entry "porno".
                isNsfw = prompt.lowercase().contains(nsfw[item])
                if (isNsfw){
                    break
                }
            }
            return isNsfw
        }else {
            // The same fallback rule applies to the general list: the shared nsfwList is used
            // whenever it has at least one entry, and getNsfwData() supplies the built-in list
            // otherwise.
            val nsfw = nsfwList.ifEmpty {
                getNsfwData()
            }
            // "sundress" would otherwise match the "undress" entry
            val text = prompt.lowercase().replace("sundress", " ")
            // Holds the result of the latest comparison. It is true after a break and ends false
            // after a full pass with no hit.
            var isNsfw = false
            for (item in nsfw.size - 1 downTo 0)  {
                // Tests text, which is the lowercased prompt with every "sundress" replaced by a
                // space. "Sundresses" is therefore tested as " es", and "sundress" never reaches
                // the "undress" entries.
                isNsfw = text.contains(nsfw[item])
                if (isNsfw){
                    break
                }
            }
            // An empty prompt contains none of the built-in entries, so it returns false in this
            // branch.
            return isNsfw
        }

    }

    /**
     * Built-in general keyword list, used only when the shared nsfwList is empty. Several entries
     * sit inside others, such as "nude" in "nudes", "nuder" and "nudist". Because matching is by
     * substring, the shorter entry already catches those longer words. Multi-word entries such as
     * "make love" match only with that exact single spacing in the prompt.
     */
    fun getNsfwData(): List<String> = arrayListOf(
        "partial",
        "semi-nude",
        "nudity",
        "nuder",
        "nude",
        "nudist",
        "nudes",
        "bare",
        "seminude",
        "uncovered",
        "exposed",
        "bareness",
        "naked",
        "denudation",
        "disrobe",
        "eroticism",
        "genital",
        "genitals",
        "erotica",
        "lustily",
        "topless",
        "erotic",
        "lustful",
        "nsfw",
        "undressing",
        "undress",
        "undressed",
        "bare breasts",
        "bare ass",
        "big boobs",
        "dick",
        "venery",
        "coition",
        "fuck",
        "coitus",
        "sexual",
        "sexual intercourse",
        "sex",
        "eros",
        "make love",
        "vagina",
        "vaginal",
        "hickeys",
        "lesbian",
        "gay",
        "cums",
        "schlong",
        "illegal drug",
        "narcotic",
        "narcotics",
        "poison",
        "racism",
        "masturbate",
        "massive schlong",
        "thong",
        "spanked",
        "moan",
        "speaking rudely",
        "bad language",
        "violence",
        "pornographic",
        "cheating on",
        "moaning",
        "masturbating",
        "anal sex",
        "blowjob",
        "sexy",
        "porno",
        "porn",
        "pornography",
        "uncensored",
        "nuditas"
    )

    /**
     * Built-in list for the is_18_years branch, with four entries. "porno" is a substring of
     * "pornography", so any prompt caught by the longer entry is also caught by the shorter one.
     */
    fun getNsfw18Data(): List<String> = arrayListOf(
        "dick",
        "blowjob",
        "porno",
        "pornography",
    )

    /**
     * Thirteen fixed sample prompts, returned in a new list on each call. The keyword check in
     * isContainNSFW is not applied to them here.
     */
    fun getTipsData(): List<String> = arrayListOf(
        "beautiful seaside greek village and chapel at sunset in the style of leonid afremov",
        "Rose Garden, soft light and shadow, perspective, Ghibli style, detail painting, 8k resolution, matte painting, art station trend",
        "3D fluffy camel, close-up cute and cute, cute big round reflective eyes, long furry fur, Pixar rendering, Unreal Engine movie smoothing, intricate details, film",
        "2014 Thanos in bar",
        "woman smelling a flower, roses everywhere, highly detailed, digital painting, artstation, concept art, smooth, sharp focus, illustration, art by artgerm and greg rutkowski and alphonse mucha",
        "cute girl in blue dress black hair black wayfarer glasses sitting psychedelic patterns inside cafe holding cup of coffee with background by greg rutkowski makoto shinkai kyoto animation key art feminine mid shot",
        "portrait of Lucy, Cyberpunk anime, clean skin, hazel eyes, intricate artwork by Joaquin Sorolla, soft natural light, 85mm, sunshine on her face, lights and shadows",
        "Robot destroyed to pieces with glowing yelow visor as a realistic scifi cyberpunk knight, medium shot, intricate,unreal engine, cozy indoor lighting, artstation, detailed, digital painting,cinematic,character design by mark ryden and pixar and hayao miyazaki, unreal 5, daz, hyperrealistic, octane render",
        "highly detailed portrait of halo, sunglasses, blue eyes, tartan scarf, white hair by atey ghailan, by greg rutkowski, by greg tocchini, by james gilleard, by joe fenton, by kaethe butcher, gradient yellow, black, brown and magenta color scheme, grunge aesthetic!!! graffiti tag wall background",
        "Portrait painting of a cybernetic grey werewolf with power armor, ultra realistic, concept art, intricate details, eerie, highly detailed, photorealistic, octane render, 8 k, unreal engine. art by artgerm and greg rutkowski and alphonse mucha",
        "Spider-Man committing tax fraud, paperwork, exhausted, by serov valentin, by tarkovsky, 8 k render, detailed, cute cartoon style",
        "peacock full color painting",
        "villain girl"
    )


    /**
     * Ten TipsModel entries, each built from two strings. The second string of each pair lists
     * unwanted traits such as blurriness and bad anatomy. Both strings use comma-separated terms
     * with nested parentheses and ":number" suffixes, and this code passes them on unchanged. Two
     * entries end with a newline character, which stays part of the string. The third and seventh
     * entries hold the same text.
     */
    fun getMyDreamTipsData(): List<TipsModel> = arrayListOf(
        TipsModel(
            "(extremely detailed CG unity 8k wallpaper), knight, (male), beard, intricate detail, fire, ((battle)), zoom, 35mm, depth of field, sword, helmet, photorealistic, dramatic, intense, daylight, professional majestic oil painting by Ed Blinkey, Atey Ghailan, by Jeremy Mann, Greg Manchess, Antonio Moro, trending on ArtStation, trending on CGSociety, Intricate, High Detail, Sharp focus, dramatic, photorealistic painting art by midjourney and greg rutkowski",
            "canvas frame, cartoon, 3d, ((disfigured)), ((bad art)), ((deformed)),((extra limbs)),((close up)),((b&w)), wierd colors, blurry, (((duplicate))), ((morbid)), ((mutilated)), [out of frame], extra fingers, mutated hands, ((poorly drawn hands)), ((poorly drawn face)), (((mutation))), (((deformed))), ((ugly)), blurry, ((bad anatomy)), (((bad proportions))), ((extra limbs)), cloned face, (((disfigured))), out of frame, ugly, extra limbs, (bad anatomy), gross proportions, (malformed limbs), ((missing arms)), ((missing legs)), (((extra arms))), (((extra legs))), mutated hands, (fused fingers), (too many fingers), (((long neck))), Photoshop, video game, ugly, tiling, poorly drawn hands, poorly drawn feet, poorly drawn face, out of frame, mutation, mutated, extra limbs, extra legs, extra arms, disfigured, deformed, cross-eye, body out of frame, blurry, bad art, bad anatomy",
        ),
        TipsModel(
            "oil on matte canvas, sharp details, the expanse scifi spacescape ceres colony, intricate, highly detailed, digital painting, rich color, smooth, sharp focus, illustration, Unreal Engine 5, 8K, art by artgerm and greg rutkowski and alphonse mucha\n",
            "(worst quality, low quality:1.4), (blurry:1.2), (greyscale, monochrome:1.1), 3D face, cropped, lowres, text, jpeg artifacts, signature, watermark, username, blurry, artist name, trademark, watermark, title, multiple view, reference sheet, plump, fat, muscular female, strabismus, out of frame, ugly, extra limbs, (bad anatomy), gross proportions, (malformed limbs), ((missing arms)), ((missing legs)), (((extra arms))), (((extra legs))), mutated hands, (fused fingers), (too many fingers), (((long neck)))\n",
        ),
        TipsModel(
            "8k portrait of beautiful cyborg with brown hair, intricate, elegant, highly detailed, majestic, digital photography, art by artgerm and ruan jia and greg rutkowski surreal painting gold butterfly filigree, broken glass, (masterpiece, sidelighting, finely detailed beautiful eyes: 1.2), hdr",
            "canvas frame, cartoon, 3d, ((disfigured)), ((bad art)), ((deformed)),((extra limbs)),((close up)),((b&w)), wierd colors, blurry, (((duplicate))), ((morbid)), ((mutilated)), [out of frame], extra fingers, mutated hands, ((poorly drawn hands)), ((poorly drawn face)), (((mutation))), (((deformed))), ((ugly)), blurry, ((bad anatomy)), (((bad proportions))), ((extra limbs)), cloned face, (((disfigured))), out of frame, ugly, extra limbs, (bad anatomy), gross proportions, (malformed limbs), ((missing arms)), ((missing legs)), (((extra arms))), (((extra legs))), mutated hands, (fused fingers), (too many fingers), (((long neck))), Photoshop, video game, ugly, tiling, poorly drawn hands, poorly drawn feet, poorly drawn face, out of frame, mutation, mutated, extra limbs, extra legs, extra arms, disfigured, deformed, cross-eye, body out of frame, blurry, bad art, bad anatomy, 3d render",
        ),
        TipsModel(
            "(masterpiece), (extremely intricate), photorealistic photo of a handsome male wizard, short beard, white wizard shirt with golden trim, white robe moving in the wind, long white hair, fully clothed, perfect face, handsome, (perfect composition:1.4), deviantart hd, artstation hd, concept art, detailed face and body, award-winning photography, margins, detailed face, professional oil painting by Ed Blinkey, Atey Ghailan, Jeremy Mann, Greg Manchess, Alex Gray, trending on ArtStation, trending on CGSociety, intricate, high detail, sharp focus, dramatic, award winning matte drawing cinematic lighting octane render unreal engine volumetrics dtx",
            "canvas frame, cartoon, 3d, ((disfigured)), ((bad art)), ((deformed)),((extra limbs)),((close up)),((b&w)), wierd colors, blurry, (((duplicate))), ((morbid)), ((mutilated)), [out of frame], extra fingers, mutated hands, ((poorly drawn hands)), ((poorly drawn face)), (((mutation))), (((deformed))), ((ugly)), blurry, ((bad anatomy)), (((bad proportions))), ((extra limbs)), cloned face, (((disfigured))), out of frame, ugly, extra limbs, (bad anatomy), gross proportions, (malformed limbs), ((missing arms)), ((missing legs)), (((extra arms))), (((extra legs))), mutated hands, (fused fingers), (too many fingers), (((long neck))), Photoshop, video game, ugly, tiling, poorly drawn hands, poorly drawn feet, poorly drawn face, out of frame, mutation, mutated, extra limbs, extra legs, extra arms, disfigured, deformed, cross-eye, body out of frame, blurry, bad art, bad anatomy, 3d render",
        ),
        TipsModel(
            "(masterpiece, sidelighting, finely detailed beautiful eyes: 1.2), detailed background, photo of half life combine standing outside city 17, glossy robot, rainy, rtx, octane, unreal",
            "(worst quality, low quality:1.4), (((deformed))), blurry, bad anatomy, disfigured, poorly drawn face, mutation, mutated, (extra_limb), (ugly), (poorly drawn hands), fused fingers, canvas frame, cartoon, 3d, ((disfigured)), ((bad art)), ((deformed)),((extra limbs)),((close up)),((b&w)), wierd colors, blurry, (((duplicate))), ((morbid)), ((mutilated)), [out of frame], extra fingers, mutated hands, ((poorly drawn hands)), ((poorly drawn face)), (((mutation))), (((deformed))), ((ugly)), blurry, ((bad anatomy)), (((bad proportions))), ((extra limbs)), cloned face, (((disfigured))), out of frame, ugly, extra limbs, (bad anatomy), gross proportions, (malformed limbs), ((missing arms)), ((missing legs)), (((extra arms))), (((extra legs))), mutated hands, (fused fingers), (too many fingers), (((long neck))), Photoshop, video game, ugly, tiling, poorly drawn hands, poorly drawn feet, poorly drawn face, out of frame, mutation, mutated, extra limbs, extra legs, extra arms, disfigured, deformed, cross-eye, body out of frame, blurry, bad art, bad anatomy, 3d render, mutated eyes, cleavage, sfw, lowres, bad anatomy, bad hands, text, error, missing fingers, extra digit, fewer digits, cropped, worst quality, low quality, normal quality, jpeg artifacts, signature, watermark, username, blurry, crown, hat, multiple hands, bad hands, bad anatomy, ugly, gallant, blurry, floating, multiple body, duplicate, extra fingers, extra limbs, mutation, deformed, disfigured, morbid, long body, asymmetric, poorly drawn face, cloned face, cloned head, asymmetric ears, asymmetric ear rings, floating hair, (long neck), cross eyed, blinking, winking, makeup, lipstick, eye liner, eyeliner, kitsch, bad art, bad taste, unnatural, staged, missing limb, missing arm, missing leg, floating limb, disconnected limb, extra limb, too many fingers, extra fingers, malformed limbs, malformed hands, poorly drawn hands, (mutated hands), (mutated fingers), mutilated hands, extra tail, missing tail",
        ),
        TipsModel(
            "(8k, best quality, masterpiece:1.2),(best quality:1.0), (ultra highres:1.0), watercolor, a beautiful woman, shoulder, hair ribbons, by agnes cecile, half body portrait, extremely luminous bright design, pastel colors, (ink:1.3), autumn lights",
            "canvas frame, cartoon, 3d, ((disfigured)), ((bad art)), ((deformed)),((extra limbs)),((close up)),((b&w)), wierd colors, blurry, (((duplicate))), ((morbid)), ((mutilated)), [out of frame], extra fingers, mutated hands, ((poorly drawn hands)), ((poorly drawn face)), (((mutation))), (((deformed))), ((ugly)), blurry, ((bad anatomy)), (((bad proportions))), ((extra limbs)), cloned face, (((disfigured))), out of frame, ugly, extra limbs, (bad anatomy), gross proportions, (malformed limbs), ((missing arms)), ((missing legs)), (((extra arms))), (((extra legs))), mutated hands, (fused fingers), (too many fingers), (((long neck))), Photoshop, video game, ugly, tiling, poorly drawn hands, poorly drawn feet, poorly drawn face, out of frame, mutation, mutated, extra limbs, extra legs, extra arms, disfigured, deformed, cross-eye, body out of frame, blurry, bad art, bad anatomy, 3d render",
        ),
        TipsModel(
            "8k portrait of beautiful cyborg with brown hair, intricate, elegant, highly detailed, majestic, digital photography, art by artgerm and ruan jia and greg rutkowski surreal painting gold butterfly filigree, broken glass, (masterpiece, sidelighting, finely detailed beautiful eyes: 1.2), hdr",
            "canvas frame, cartoon, 3d, ((disfigured)), ((bad art)), ((deformed)),((extra limbs)),((close up)),((b&w)), wierd colors, blurry, (((duplicate))), ((morbid)), ((mutilated)), [out of frame], extra fingers, mutated hands, ((poorly drawn hands)), ((poorly drawn face)), (((mutation))), (((deformed))), ((ugly)), blurry, ((bad anatomy)), (((bad proportions))), ((extra limbs)), cloned face, (((disfigured))), out of frame, ugly, extra limbs, (bad anatomy), gross proportions, (malformed limbs), ((missing arms)), ((missing legs)), (((extra arms))), (((extra legs))), mutated hands, (fused fingers), (too many fingers), (((long neck))), Photoshop, video game, ugly, tiling, poorly drawn hands, poorly drawn feet, poorly drawn face, out of frame, mutation, mutated, extra limbs, extra legs, extra arms, disfigured, deformed, cross-eye, body out of frame, blurry, bad art, bad anatomy, 3d render",
        ),
        TipsModel(
            "(masterpiece, sidelighting, finely detailed beautiful eyes: 1.2),1girl, breasts, detailed background, (breastplate), professional majestic oil painting, trending on ArtStation, trending on CGSociety, Intricate, High Detail, Sharp focus, dramatic, Elf Ears, ((white Hair)), (((short hair))), older, ((mature woman)), Elf, Drow, detailed eyes, intricate detail, stern expression, dark shadows, detailed shadows, ((mature_female)), Good eye, white pupils, clothes, (highly detailed, majestic), art by artgerm and ruan jia and greg rutkowski, outdoors",
            "(worst quality, low quality:1.4), (((deformed))), blurry, bad anatomy, disfigured, poorly drawn face, mutation, mutated, (extra_limb), (ugly), (poorly drawn hands), fused fingers, canvas frame, cartoon, 3d, ((disfigured)), ((bad art)), ((deformed)),((extra limbs)),((close up)),((b&w)), wierd colors, blurry, (((duplicate))), ((morbid)), ((mutilated)), [out of frame], extra fingers, mutated hands, ((poorly drawn hands)), ((poorly drawn face)), (((mutation))), (((deformed))), ((ugly)), blurry, ((bad anatomy)), (((bad proportions))), ((extra limbs)), cloned face, (((disfigured))), out of frame, ugly, extra limbs, (bad anatomy), gross proportions, (malformed limbs), ((missing arms)), ((missing legs)), (((extra arms))), (((extra legs))), mutated hands, (fused fingers), (too many fingers), (((long neck))), Photoshop, video game, ugly, tiling, poorly drawn hands, poorly drawn feet, poorly drawn face, out of frame, mutation, mutated, extra limbs, extra legs, extra arms, disfigured, deformed, cross-eye, body out of frame, blurry, bad art, bad anatomy, 3d render, mutated eyes, cleavage, sfw, lowres, bad anatomy, bad hands, text, error, missing fingers, extra digit, fewer digits, cropped, worst quality, low quality, normal quality, jpeg artifacts, signature, watermark, username, blurry, crown, hat, multiple hands, bad hands, bad anatomy, ugly, gallant, blurry, floating, multiple body, duplicate, extra fingers, extra limbs, mutation, deformed, disfigured, morbid, long body, asymmetric, poorly drawn face, cloned face, cloned head, asymmetric ears, asymmetric ear rings, floating hair, (long neck), cross eyed, blinking, winking, makeup, lipstick, eye liner, eyeliner, kitsch, bad art, bad taste, unnatural, staged, missing limb, missing arm, missing leg, floating limb, disconnected limb, extra limb, too many fingers, extra fingers, malformed limbs, malformed hands, poorly drawn hands, (mutated hands), (mutated fingers), mutilated hands, extra tail, missing tail",
        ),
        TipsModel(
            "(extremely detailed CG unity 8k wallpaper), full shot photo of the most beautiful artwork of a medieval castle, snow falling, nostalgia, grass hills, professional majestic oil painting by Ed Blinkey, Atey Ghailan, Studio Ghibli, by Jeremy Mann, Greg Manchess, Antonio Moro, trending on ArtStation, trending on CGSociety, Intricate, High Detail, Sharp focus, dramatic, photorealistic painting art by midjourney and greg rutkowski",
            "canvas frame, cartoon, 3d, ((disfigured)), ((bad art)), ((deformed)),((extra limbs)),((close up)),((b&w)), wierd colors, blurry, (((duplicate))), ((morbid)), ((mutilated)), [out of frame], extra fingers, mutated hands, ((poorly drawn hands)), ((poorly drawn face)), (((mutation))), (((deformed))), ((ugly)), blurry, ((bad anatomy)), (((bad proportions))), ((extra limbs)), cloned face, (((disfigured))), out of frame, ugly, extra limbs, (bad anatomy), gross proportions, (malformed limbs), ((missing arms)), ((missing legs)), (((extra arms))), (((extra legs))), mutated hands, (fused fingers), (too many fingers), (((long neck))), Photoshop, video game, ugly, tiling, poorly drawn hands, poorly drawn feet, poorly drawn face, out of frame, mutation, mutated, extra limbs, extra legs, extra arms, disfigured, deformed, cross-eye, body out of frame, blurry, bad art, bad anatomy, 3d render",
        ),
        TipsModel(
            "(masterpiece), (extremely intricate:1.3), (realistic), portrait of a girl, the most beautiful artwork in the world, (medieval armor), metal reflections, upper body, outdoors, intense sunlight, far away castle, professional oil painting of a stunning woman by Ed Blinkey and Atey Ghailan and Jeremy Mann and Greg Rutkowski, detailed, sharp focus, dramatic, award winning, matte drawing, cinematic lighting, octane render, unreal engine, volumetrics dtx",
            "(worst quality, low quality:1.4), (blurry:1.2), (greyscale, monochrome:1.1), 3D face, cropped, lowres, text, jpeg artifacts, signature, watermark, username, blurry, artist name, trademark, watermark, title, multiple view, reference sheet, plump, fat, muscular female, strabismus, out of frame, ugly, extra limbs, (bad anatomy), gross proportions, (malformed limbs), ((missing arms)), ((missing legs)), (((extra arms))), (((extra legs))), mutated hands, (fused fingers), (too many fingers), (((long neck)))",
        ),
    )

    /**
     * Maps a choice index to a two-number size array. Indexes 0 to 4 have set values, and every
     * other index, negative ones included, falls back to [512, 512]. For example, index 0 gives
     * [512, 768] and index 2 gives the reverse, [768, 512].
     */
    fun getRatioData(selectedIndex : Int): Array<Int> {
        when(selectedIndex) {
            0 -> {
                return arrayOf(512, 768)
            }
            1 -> {
                return arrayOf(512, 512)
            }
            2 -> {
                return arrayOf(768, 512)
            }
            3 -> {
                return arrayOf(896, 512)
            }
            4 -> {
                return arrayOf(512, 896)
            }
            else -> {
                // This fallback equals case 1, so an unknown index and index 1 return the same
                // pair.
                return arrayOf(512, 512)
            }

        }
    }

    /**
     * Holds the same five pairs as getRatioData but in a different order for indexes 0 to 2. Here
     * index 0 is [512, 512], 1 is [768, 512] and 2 is [512, 768]; indexes 3 and 4 match the other
     * function. A caller must use the function that matches its own option order: index 0 gives
     * [512, 768] in getRatioData but [512, 512] here.
     */
    fun getRatioDataControl(selectedIndex : Int): Array<Int> {
        when(selectedIndex) {
            0 -> {
                return arrayOf(512, 512)
            }
            1 -> {
                return arrayOf(768, 512)
            }
            2 -> {
                return arrayOf(512, 768)
            }
            3 -> {
                return arrayOf(896, 512)
            }
            4 -> {
                return arrayOf(512, 896)
            }
            else -> {
                // Out-of-range indexes again yield [512, 512], which in this function is also the
                // value for index 0.
                return arrayOf(512, 512)
            }

        }
    }

    /** The same list as getBatchEngines(), for the callers that read it as a property. */
    @get:JvmName("batchEnginesList")
    val batchEngines: MutableList<ModelItemModel>
        get() = getBatchEngines()

    /**
     * Builds three ModelItemModel entries in a new mutable list on each call. Each entry has a
     * display name, two empty strings, one differing number and then 0, -1, -1. The batchEngines
     * property above calls this function. Its getter is renamed on the JVM because a default
     * getter named getBatchEngines would clash with this function's signature.
     */
    fun getBatchEngines() = mutableListOf(
        ModelItemModel(
            "Real Girl"
            ,"",
            "",
            450,
            0,
            -1,
            -1
        ),
        ModelItemModel(
            "Dark"
            ,"",
            "",
            330,
            0,
            -1,
            -1
        ),
        ModelItemModel(
            "Mix"
            ,"",
            "",
            310,
            0,
            -1,
            -1
        ),
    )
    /**
     * Builds two preset DigitalAvatarFinishModel entries in a new list on each call. In each
     * entry, the leading Long matches the id inside the "DEFAULT_" strings, and the numeric string
     * argument also appears in the second URL's path. The last argument comes from
     * TimeUtils.getNowMills() at call time, so entries from two calls differ in that value.
     */
    fun getDefaultDigitalAvatarData() = mutableListOf(
        DigitalAvatarFinishModel(
            1297563L,
            "https://images.example/default_pics/default1.webp",
            "https://assets.example/face/87251116719063/face_wei/pytorch_lora_weights.bin",
            "DEFAULT_1297563",
            "",
            0,
            0,
            "",
            "87251116719063",
            "",
            "",
            7.5,
            20,
            -1,
            0,
            -1L,
            "DEFAULT_1297563",
            0,
            0,
            0,
            0.5,
            TimeUtils.getNowMills(),
        ),
        DigitalAvatarFinishModel(
            7532810L,
            "https://images.example/default_pics/default2.webp",
            "https://assets.example/face/27948894086246/face_wei/pytorch_lora_weights.bin",
            "DEFAULT_7532810",
            "",
            0,
            0,
            "",
            "27948894086246",
            "",
            "",
            7.5,
            20,
            -1,
            0,
            -1L,
            "DEFAULT_7532810",
            0,
            0,
            0,
            0.5,
            TimeUtils.getNowMills(),

        ),
    )

    fun getSingVideoData(activity: Activity) = mutableListOf(
        SingVideoShowModel(0,Uri.parse("android.resource://${activity.packageName}/${R.raw.sing_video_1}")),
        SingVideoShowModel(0,Uri.parse("android.resource://${activity.packageName}/${R.raw.sing_video_2}")),
        SingVideoShowModel(0,Uri.parse("android.resource://${activity.packageName}/${R.raw.sing_video_3}")),
    )
    /**
     * Reads a whole asset file through the context held in App.mdContext and returns its text. It
     * returns an empty string when anything inside the try block throws.
     */
    private fun getJson(fileName: String): String {
        val stringBuilder = StringBuilder()
        try {
            // mdContext is nullable. With no context the open call yields null, the
            // InputStreamReader constructor then throws NullPointerException, and the catch turns
            // that into an empty string.
            val assetManager: AssetManager? = App.mdContext?.assets
            // AssetManager.open throws an IOException for a file name not present in the assets,
            // and that lands in the same catch.
            val bf = BufferedReader( InputStreamReader(assetManager?.open(fileName))
            )
            // forEachLine closes the reader once it finishes. Lines are appended without their
            // line breaks, so a file holding "{", "\"a\":1" and "}" on three lines comes back as
            // "{\"a\":1}". Breaks between JSON tokens do not change the parse.
            bf.forEachLine { line ->
                stringBuilder.append(line)
            }
        } catch (e: Exception) {
            // Callers receive "" instead of an exception, so a failed read shows up only later,
            // when the text is parsed.
            return ""
        }
        return stringBuilder.toString()
    }


    /**
     * Loads the asset "<name>.json" and maps it into TagsModel with a new Gson instance. For
     * example, name "tags" reads "tags.json", so name must be given without the extension. A
     * failed read hands Gson an empty string instead of JSON.
     */
    fun getTagsData(name: String): TagsModel {

        return Gson().fromJson(getJson("$name.json"), TagsModel::class.java)

    }

    /**
     * Follows the same path as getTagsData, but decodes the asset "<name>.json" into
     * MyNewHomeShowArtModel.
     */
    fun getHomeData(name: String): MyNewHomeShowArtModel {

        return Gson().fromJson(getJson("$name.json"), MyNewHomeShowArtModel::class.java)

    }

    /**
     * Follows the same path again, decoding "<name>.json" into MyLoadingPicModel. Each call reads
     * the file from the assets anew, since nothing is cached.
     */
    fun getLoadingPicsData(name: String): MyLoadingPicModel {

        return Gson().fromJson(getJson("$name.json"), MyLoadingPicModel::class.java)

    }

    /**
     * Returns 80 only for index 1. Index 0 and every other index, such as 2 or -1, return 50.
     */
    fun getQualityData(selectedIndex: Int) = when(selectedIndex) {
        0  -> 50
        1  -> 80
        else  -> 50
    }
}
