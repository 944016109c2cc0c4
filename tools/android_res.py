#!/usr/bin/env python3
"""Build step (run by Maven in generate-sources) that stands in for the Android Gradle plugin:

  1. explodes every AAR found in --aar-dir (copied there by maven-dependency-plugin),
  2. unpacks their classes.jar / libs/*.jar into --classes (so javac/kotlinc/surefire see them),
  3. copies their res/ into --work, rewriting the few aapt2-only constructs that aapt v1 rejects
     (<id>, <macro>/@macro, format= on android: attrs in styleables, forward @id/ refs, % in <dimen>),
  4. merges the libraries' manifests into the app's (components, permissions, ${applicationId}),
  5. pins the ids of the app's own R.java (--app-r) with a generated values/public.xml, entry by entry for the
     resources that exist (a first aapt pass tells which), and runs aapt v1 over app res + all library res (library res as overlays) against --framework,
     producing resources.apk, the app's R.java (all symbols, final) and, from each library's R.txt,
     a small R.java per library package with the final ids (as AGP does),
  6. writes com/android/tools/test_config.properties for Robolectric (binary resources mode).
With --classes-only it does steps 1-2 only.
"""
import argparse, glob, os, re, shutil, subprocess, sys, time, zipfile

def log(msg):
    print(f"[android-res] {msg}", flush=True)

def explode(aar, dest):
    if os.path.isdir(dest) and os.path.getmtime(dest) >= os.path.getmtime(aar):
        return
    shutil.rmtree(dest, ignore_errors=True)
    with zipfile.ZipFile(aar) as z:
        z.extractall(dest)
    os.utime(dest)

def unpack_jar(jar, dest):
    with zipfile.ZipFile(jar) as z:
        for n in z.namelist():
            if n.endswith("/") or n == "META-INF/MANIFEST.MF" or re.match(r"META-INF/.*\.(SF|RSA|DSA)$", n) \
                    or n.endswith("module-info.class"):
                continue
            z.extract(n, dest)

def manifest_package(path):
    m = re.search(r'package="([^"]+)"', open(path, encoding="utf-8").read())
    return m.group(1) if m else None

# ---- aapt2 -> aapt v1 rewrites -------------------------------------------------
ID_TAG = re.compile(r"<id(\s[^>]*?)/>")
ID_TAG_OPEN = re.compile(r"<id(\s[^>]*?)>(.*?)</id>", re.S)
MACRO = re.compile(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>', re.S)
STYLEABLE = re.compile(r"(<declare-styleable\b[^>]*>)(.*?)(</declare-styleable>)", re.S)
ATTR_IN_STYLEABLE = re.compile(r'<attr\b[^>]*?\bname="([^"]+)"[^>]*?(?:/>|>.*?</attr>)', re.S)
FRAMEWORK_ATTR_FORMAT = re.compile(r'(<attr\b[^>]*?)\s+format="[^"]*"([^>]*?\bname="android:[^"]+")|(<attr\b[^>]*?\bname="android:[^"]+"[^>]*?)\s+format="[^"]*"')

def fix_values_xml(text, macros, stats):
    text, n = ID_TAG.subn(r'<item type="id"\1/>', text); stats["<id>"] += n
    text, n = ID_TAG_OPEN.subn(r'<item type="id"\1>\2</item>', text); stats["<id>"] += n
    for name, val in MACRO.findall(text):
        macros[name] = val.strip()
    text, n = MACRO.subn("", text); stats["<macro>"] += n
    # aapt2 accepts a fraction in <dimen>; aapt v1 wants it spelled as an item with format="fraction"
    text, n = re.subn(r'<dimen\s+name="([^"]+)"\s*>\s*(-?[0-9.]+%p?)\s*</dimen>',
                      r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
    stats["dimen%"] += n
    # <attr format="float" name="android:alpha"/> inside a styleable: aapt v1 reads it as a redefinition
    text, n = FRAMEWORK_ATTR_FORMAT.subn(lambda m: (m.group(1) + m.group(2)) if m.group(1) else m.group(3), text)
    stats["android:attr format"] += n
    def dedupe(m):
        seen, removed = set(), 0
        def one(a):
            nonlocal removed
            if a.group(1) in seen:
                removed += 1
                return ""
            seen.add(a.group(1))
            return a.group(0)
        body = ATTR_IN_STYLEABLE.sub(one, m.group(2))
        stats["dup-attr"] += removed
        return m.group(1) + body + m.group(3)
    return STYLEABLE.sub(dedupe, text)

def copy_fixed_res(libs, work):
    stats = {"<id>": 0, "<macro>": 0, "dup-attr": 0, "@macro": 0, "android:attr format": 0, "@id->@+id": 0, "dimen%": 0}
    macros = {}
    xml_files = []
    for name, src in libs:
        dst = os.path.join(work, name)
        shutil.rmtree(dst, ignore_errors=True)
        shutil.copytree(src, dst)
        for f in glob.glob(os.path.join(dst, "**", "*.xml"), recursive=True):
            xml_files.append(f)
            folder = os.path.basename(os.path.dirname(f))
            if folder.startswith("raw"):
                continue  # raw files are copied as they are
            t = open(f, encoding="utf-8").read()
            if folder.startswith("values"):
                t2 = fix_values_xml(t, macros, stats)
            else:
                # aapt2 resolves @id/x declared anywhere; aapt v1 needs a prior @+id/x
                t2, n = re.subn(r'"@id/', '"@+id/', t)
                stats["@id->@+id"] += n
            if t2 != t:
                open(f, "w", encoding="utf-8").write(t2)
    if macros:  # inline @macro/x references (macros may refer to other macros)
        def resolve(v, depth=0):
            return re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: resolve(macros.get(m.group(1), m.group(0)), depth + 1)
                          if depth < 10 else m.group(0), v)
        for f in xml_files:
            t = open(f, encoding="utf-8").read()
            if "@macro/" in t:
                t2, n = re.subn(r"@macro/([A-Za-z0-9_.]+)", lambda m: resolve(macros[m.group(1)]), t)
                stats["@macro"] += n
                open(f, "w", encoding="utf-8").write(t2)
    log("rewrote for aapt v1: " + ", ".join(f"{k}={v}" for k, v in stats.items()))

ANDROID = "http://schemas.android.com/apk/res/android"
TOOLS = "http://schemas.android.com/tools"

def merge_manifests(app_manifest, lib_manifests, out_path):
    """A small stand-in for AGP's manifest merger: adds the libraries' <uses-permission> and <application>
    components (providers, activities, services, receivers), merging same-named ones (androidx.startup's
    InitializationProvider comes from several libraries, each with its own <meta-data>), and fills in
    ${applicationId}. tools:* attributes are dropped."""
    import xml.etree.ElementTree as ET
    ET.register_namespace("android", ANDROID)
    ET.register_namespace("tools", TOOLS)
    tree = ET.parse(app_manifest)
    root = tree.getroot()
    app_id = root.get("package")
    app = root.find("application")
    name_key = "{%s}name" % ANDROID
    def strip_tools(e):
        for k in [k for k in e.attrib if k.startswith("{%s}" % TOOLS)]:
            del e.attrib[k]
        for c in e:
            strip_tools(c)
    def fill(e):
        for k, v in e.attrib.items():
            e.set(k, v.replace("${applicationId}", app_id))
        for c in e:
            fill(c)
    perms = {(e.tag, e.get(name_key)) for e in root.findall("permission") + root.findall("uses-permission")}
    added = 0
    for lm in lib_manifests:
        lroot = ET.parse(lm).getroot()
        strip_tools(lroot); fill(lroot)
        for e in lroot.findall("permission") + lroot.findall("uses-permission"):
            if (e.tag, e.get(name_key)) not in perms:
                perms.add((e.tag, e.get(name_key)))
                root.insert(list(root).index(app), e)
                added += 1
        lapp = lroot.find("application")
        if lapp is None or app is None:
            continue
        for comp in lapp:
            same = [c for c in app if c.tag == comp.tag and c.get(name_key) == comp.get(name_key)]
            if not same:
                app.append(comp)
                added += 1
                continue
            have = {c.get(name_key) for c in same[0]}
            for child in comp:
                if child.get(name_key) not in have:
                    same[0].append(child)
                    added += 1
    ET.indent(tree)
    tree.write(out_path, encoding="utf-8", xml_declaration=True)
    return added

def read_symbols(path):
    """R.txt lines: 'int TYPE NAME VALUE' or 'int[] styleable NAME { v, v }'"""
    table = {}
    for line in open(path, encoding="utf-8"):
        parts = line.split(None, 3)
        if len(parts) == 4:
            table[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return table

def write_library_r(pkg, lib_rtxt, full, gen_dir):
    """Like AGP: a library's R holds only the symbols of its own R.txt, with the app's final values."""
    by_type, missing = {}, 0
    for (typ, name), (jtype, _) in read_symbols(lib_rtxt).items():
        if (typ, name) not in full:
            missing += 1
            continue
        by_type.setdefault(typ, []).append((jtype, name, full[(typ, name)][1]))
    d = os.path.join(gen_dir, *pkg.split("."))
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, "R.java"), "w", encoding="utf-8") as f:
        f.write(f"/* generated by android_res.py from R.txt */\npackage {pkg};\n\npublic final class R {{\n")
        for typ in sorted(by_type):
            f.write(f"    public static final class {typ} {{\n")
            for jtype, name, value in sorted(by_type[typ], key=lambda x: x[1]):
                f.write(f"        public static final {jtype} {name} = {value};\n")
            f.write("    }\n")
        f.write("}\n")
    return missing

APP_R_FIELD = re.compile(r"public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;")

def read_app_r(path):
    """(type, field, id) for every int of the nested classes of R.java, styleable and attr left out (aapt v1
    keeps attrs at 0x7f01, and styleable indexes are no ids)."""
    out, typ = [], None
    for line in open(path, encoding="utf-8"):
        m = re.match(r"\s*public static final class (\w+)", line)
        if m:
            typ = m.group(1)
            continue
        m = APP_R_FIELD.search(line)
        if m and typ not in (None, "styleable", "attr"):
            out.append((typ, m.group(1), int(m.group(2), 0)))
    return out

def real_names(aapt, apk):
    """(type, name as in R) -> resource name as defined (a style's dots are underscores in R)."""
    r = subprocess.run([aapt, "dump", "resources", apk], capture_output=True, text=True)
    names = {}
    for m in re.finditer(r"spec resource 0x[0-9a-f]+ [\w.]+:(\w+)/([\w.]+)", r.stdout):
        names[(m.group(1), m.group(2).replace(".", "_"))] = m.group(2)
    return names

def main():
    ap = argparse.ArgumentParser()
    ap.add_argument("--aar-dir", required=True)
    ap.add_argument("--test-aar-dir")
    ap.add_argument("--work", required=True)
    ap.add_argument("--classes-only", action="store_true",
                    help="only unpack classes.jar/libs/*.jar of the AARs into --classes")
    ap.add_argument("--no-classes", action="store_true",
                    help="don't unpack the main AARs' classes")
    ap.add_argument("--app-res")
    ap.add_argument("--app-r", help="the app's hand-kept R.java: its ids are pinned, aapt's app R is not compiled")
    ap.add_argument("--no-manifest-merge", action="store_true")
    ap.add_argument("--app-assets")
    ap.add_argument("--manifest")
    ap.add_argument("--framework")
    ap.add_argument("--gen")
    ap.add_argument("--classes")
    ap.add_argument("--test-classes")
    ap.add_argument("--test-config")
    ap.add_argument("--aapt", default="aapt")
    ap.add_argument("--min-sdk", default="21")
    ap.add_argument("--target-sdk", default="29")
    a = ap.parse_args()
    t0 = time.time()
    exploded = os.path.join(a.work, "aars")
    os.makedirs(exploded, exist_ok=True)

    libs, packages, lib_manifests, lib_assets = [], [], [], []
    for aar_dir, classes in ((a.aar_dir, a.classes), (a.test_aar_dir, a.test_classes)):
        if not aar_dir or not os.path.isdir(aar_dir):
            continue
        for aar in sorted(glob.glob(os.path.join(aar_dir, "*.aar"))):
            name = os.path.basename(aar)[:-4]
            if aar_dir != a.aar_dir and os.path.exists(os.path.join(a.aar_dir, name + ".aar")):
                continue  # copy-dependencies' test scope includes the main AARs too
            d = os.path.join(exploded, name)
            explode(aar, d)
            if classes and not (a.no_classes and aar_dir == a.aar_dir):
                for jar in [os.path.join(d, "classes.jar")] + sorted(glob.glob(os.path.join(d, "libs", "*.jar"))):
                    if os.path.exists(jar):
                        unpack_jar(jar, classes)
            if aar_dir != a.aar_dir:
                continue  # test-only AARs (androidx.test:monitor): classes only
            lib_manifests.append(os.path.join(d, "AndroidManifest.xml"))
            if os.path.isdir(os.path.join(d, "assets")):
                lib_assets.append(os.path.join(d, "assets"))
            pkg = manifest_package(os.path.join(d, "AndroidManifest.xml"))
            res = os.path.join(d, "res")
            has_res = os.path.isdir(res) and any(os.scandir(res))
            if has_res:
                libs.append((name, res))
            rtxt = os.path.join(d, "R.txt")
            if pkg and os.path.exists(rtxt) and os.path.getsize(rtxt) > 0:
                packages.append((pkg, rtxt))
    log(f"{len(glob.glob(os.path.join(exploded, '*')))} AARs exploded, {len(libs)} with res; {time.time()-t0:.1f}s")
    if a.classes_only:
        return

    fixed = os.path.join(a.work, "res")
    copy_fixed_res(libs, fixed)

    out = os.path.join(a.work, "out")
    os.makedirs(out, exist_ok=True)
    os.makedirs(a.gen, exist_ok=True)
    # aapt v1 insists on the file name AndroidManifest.xml
    man = os.path.join(a.work, "AndroidManifest.xml")
    if a.no_manifest_merge:
        shutil.copyfile(a.manifest, man)
    else:
        n = merge_manifests(a.manifest, lib_manifests, man)
        log(f"merged {n} library manifest entries into {man}")
    # one assets dir: the app's, then the libraries' (aapt v1 takes a single -A)
    assets = os.path.join(a.work, "assets")
    shutil.rmtree(assets, ignore_errors=True)
    for src in ([a.app_assets] if a.app_assets and os.path.isdir(a.app_assets) else []) + lib_assets:
        shutil.copytree(src, assets, dirs_exist_ok=True)
    apk = os.path.join(out, "resources.apk")
    app_res = os.path.join(a.work, "app-res")
    shutil.rmtree(app_res, ignore_errors=True)
    shutil.copytree(a.app_res, app_res)
    scratch = os.path.join(out, "app-r")  # aapt's own app R: not compiled, the project's R.java is
    def aapt(symbols_dir):
        cmd = [a.aapt, "package", "-f", "-m", "--auto-add-overlay",
               "--min-sdk-version", a.min_sdk, "--target-sdk-version", a.target_sdk,
               "-M", man, "-I", a.framework, "-J", scratch, "-F", apk,
               "--output-text-symbols", symbols_dir, "-S", app_res]
        for name, _ in libs:
            cmd += ["-S", os.path.join(fixed, name)]
        if os.path.isdir(assets):
            cmd += ["-A", assets]
        os.makedirs(scratch, exist_ok=True)
        open(os.path.join(out, "aapt-command.txt"), "w").write(" ".join(cmd) + "\n")
        r = subprocess.run(cmd, capture_output=True, text=True)
        if r.returncode:
            sys.stderr.write(r.stdout + r.stderr)
            log("aapt failed (command in %s)" % os.path.join(out, "aapt-command.txt"))
            sys.exit(1)
    if a.app_r:
        pinned = read_app_r(a.app_r)
        # ids need no content: every id of R.java is declared in the app's res, so that the id a library
        # layout declares with @+id is pinned too
        os.makedirs(os.path.join(app_res, "values"), exist_ok=True)
        with open(os.path.join(app_res, "values", "r_ids.xml"), "w", encoding="utf-8") as f:
            f.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n")
            f.write("".join(f'    <item type="id" name="{n}"/>\n' for t, n, _ in pinned if t == "id") + "</resources>\n")
        first = os.path.join(out, "pass1")
        os.makedirs(first, exist_ok=True)
        aapt(first)
        names = real_names(a.aapt, apk)
        defined = read_symbols(os.path.join(first, "R.txt"))
        lines, missing = [], []
        for typ, field, value in pinned:
            if (typ, field) in defined:
                lines.append(f'    <public type="{typ}" name="{names.get((typ, field), field)}" id="0x{value:08x}"/>')
            else:
                missing.append(f"{typ}/{field}")
        os.makedirs(os.path.join(app_res, "values"), exist_ok=True)
        with open(os.path.join(app_res, "values", "public.xml"), "w", encoding="utf-8") as f:
            f.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- generated from R.java -->\n<resources>\n")
            f.write("\n".join(lines) + "\n</resources>\n")
        open(os.path.join(out, "not-yet-defined.txt"), "w").write("\n".join(missing) + "\n")
        log(f"public.xml: {len(lines)} ids pinned from R.java; {len(missing)} R.java fields have no resource yet "
            f"(list in {os.path.join(out, 'not-yet-defined.txt')})")
    aapt(out)
    full = read_symbols(os.path.join(out, "R.txt"))
    app_pkg = manifest_package(a.manifest)
    done = set()
    for pkg, rtxt in packages:
        if pkg == app_pkg or pkg in done:
            continue
        done.add(pkg)
        missing = write_library_r(pkg, rtxt, full, a.gen)
        if missing:
            log(f"warning: {missing} symbols of {pkg} not in the linked table")
    log(f"aapt ok: {apk} ({os.path.getsize(apk)//1024} KiB), R for {app_pkg} + {len(done)} library packages; {time.time()-t0:.1f}s")

    os.makedirs(os.path.dirname(a.test_config), exist_ok=True)
    with open(a.test_config, "w") as f:
        f.write(f"android_merged_manifest={os.path.abspath(man)}\n")
        f.write(f"android_resource_apk={os.path.abspath(apk)}\n")
        f.write(f"android_custom_package={manifest_package(a.manifest)}\n")
    log(f"done in {time.time()-t0:.1f}s")

if __name__ == "__main__":
    main()
