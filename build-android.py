#!/usr/bin/env python3
"""Android build steps Maven lacks: fetch the AARs, unpack their classes, run Debian's aapt for R and
the resource APK, write the libraries' R classes, Robolectric's test config and the stand-in TLS files."""
import glob, os, re, subprocess, sys, zipfile

AARS = [a for line in """com.google.android.material:material:1.9.0 com.github.skydoves:powermenu:2.2.4 com.android.volley:volley:1.2.1
io.insert-koin:koin-android,koin-androidx-scope,koin-androidx-viewmodel:2.2.3 androidx.databinding:databinding-runtime,viewbinding:9.0.0
androidx.appcompat:appcompat,appcompat-resources:1.6.1 androidx.constraintlayout:constraintlayout:2.1.4 androidx.recyclerview:recyclerview:1.3.2
androidx.viewpager2:viewpager2:1.0.0 androidx.coordinatorlayout:coordinatorlayout:1.1.0 androidx.cardview:cardview:1.0.0
androidx.dynamicanimation:dynamicanimation:1.0.0 androidx.transition:transition:1.2.0 androidx.fragment:fragment:1.3.6
androidx.activity:activity:1.6.0 androidx.drawerlayout:drawerlayout:1.1.1 androidx.emoji2:emoji2,emoji2-views-helper:1.2.0
androidx.vectordrawable:vectordrawable,vectordrawable-animated:1.1.0 androidx.viewpager:viewpager:1.0.0 androidx.loader:loader:1.0.0
androidx.cursoradapter:cursoradapter:1.0.0 androidx.legacy:legacy-support-core-utils:1.0.0 androidx.documentfile:documentfile:1.0.0
androidx.localbroadcastmanager:localbroadcastmanager:1.0.0 androidx.print:print:1.0.0 androidx.customview:customview:1.1.0
androidx.customview:customview-poolingcontainer:1.0.0 androidx.core:core,core-ktx:1.10.1 androidx.savedstate:savedstate:1.2.1
androidx.annotation:annotation-experimental:1.3.0 androidx.arch.core:core-runtime:2.2.0 androidx.startup:startup-runtime:1.1.1
androidx.profileinstaller:profileinstaller:1.3.0 androidx.tracing:tracing:1.0.0 androidx.interpolator:interpolator:1.0.0
androidx.versionedparcelable:versionedparcelable:1.1.1 androidx.test:monitor:1.8.0 androidx.lifecycle:lifecycle-livedata-ktx,\
lifecycle-livedata-core-ktx,lifecycle-livedata,lifecycle-livedata-core,lifecycle-viewmodel-savedstate,lifecycle-viewmodel-ktx,\
lifecycle-viewmodel,lifecycle-runtime,lifecycle-runtime-ktx,lifecycle-process:2.6.2""".split()
        for g, names, v in [line.split(":")] for a in [(g, n, v) for n in names.split(",")]]
TEST_ONLY = {"monitor"}
T = os.path.abspath("target")
GEN, ARS, LIBRES = T + "/generated-sources/r", T + "/aars", T + "/libres"


def run(*cmd, **kw):
    subprocess.run(cmd, check=True, **kw)


def fetch():
    deps = "".join("<dependency><groupId>%s</groupId><artifactId>%s</artifactId><version>%s</version><type>aar</type>"
                   "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
                   % c for c in AARS)
    os.makedirs(T + "/aarpom", exist_ok=True)
    with open(T + "/aarpom/pom.xml", "w") as f:
        f.write('<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>aars</artifactId><version>1</version>'
                '<dependencies>%s</dependencies></project>' % deps)
    run("mvn", "-q", "-B", "-f", T + "/aarpom/pom.xml", "dependency:copy-dependencies", "-DoutputDirectory=" + ARS)


def fix_res(src, dst, macros):
    """Rewrites a library's res/ into what aapt 1 reads."""
    for path in glob.glob(src + "/*/*"):
        folder = os.path.basename(os.path.dirname(path))
        v = re.search(r"-v(\d+)", folder)
        if v and int(v.group(1)) > 29:
            continue
        with open(path, "rb") as f:
            data = f.read()
        if path.endswith(".xml"):
            s = data.decode("utf-8")
            s = s.replace(' android:lStar="?attr/lStar"', "").replace('<attr name="android:lStar"/>', "")
            s = re.sub(r'<item name="android:lStar">[^<]*</item>', "", s)
            s = re.sub(r"@macro/([\w.]+)", lambda m: macros[m.group(1)], s)
            s = re.sub(r"@dimen/([\w.]+)", lambda m: ("@fraction/" if m.group(1) in macros["%"] else "@dimen/") + m.group(1), s)
            if folder.startswith("values"):
                s = re.sub(r'<macro name="[^"]+">[^<]*</macro>', "", s)
                s = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
                s = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>', r'<item type="fraction" name="\1">\2</item>', s)
                s = re.sub(r'(<attr name="android:[^"]+") format="[^"]+"', r"\1", s)
                s = re.sub(r'<attr format="[^"]+" (name="android:)', r"<attr \1", s)
            else:
                s = s.replace('"@id/', '"@+id/')
            data = s.encode("utf-8")
        os.makedirs(os.path.dirname(dst + path[len(src):]), exist_ok=True)
        with open(dst + path[len(src):], "wb") as f:
            f.write(data)


def symbols(text):
    out = {}
    for line in text.splitlines():
        kind, typ, name, value = line.split(" ", 3)
        out[(typ, name)] = (kind, value)
    return out


def main():
    if not os.path.isdir(ARS):
        fetch()
    res_dirs, libs, found = [], [], []
    for aar in sorted(glob.glob(ARS + "/*.aar")):
        name = os.path.basename(aar)[:-4]
        with zipfile.ZipFile(aar) as z:
            out = T + ("/test-classes" if name.rsplit("-", 1)[0] in TEST_ONLY else "/classes")
            for jar in [n for n in z.namelist() if n == "classes.jar" or re.match(r"libs/.*\.jar$", n)]:
                with zipfile.ZipFile(z.open(jar)) as j:
                    j.extractall(out, [n for n in j.namelist() if not n.startswith("META-INF/") or n.endswith(".kotlin_module")])
            pkg = re.search(rb'package="([^"]+)"', z.read("AndroidManifest.xml")).group(1).decode()
            rtxt = z.read("R.txt").decode() if "R.txt" in z.namelist() else ""
            if any(n.startswith("res/") for n in z.namelist()):
                tmp = T + "/aarres/" + name
                z.extractall(T + "/aarres/" + name, [n for n in z.namelist() if n.startswith("res/")])
                found.append((tmp + "/res", LIBRES + "/" + name))
            libs.append((pkg, rtxt))
    macros = {"%": set()}
    for f in glob.glob(T + "/aarres/*/res/values*/*.xml"):
        text = open(f, encoding="utf-8").read()
        macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text))
        macros["%"].update(re.findall(r'<dimen name="([^"]+)">[\d.]+%</dimen>', text))
    for src, dst in found:
        fix_res(src, dst, macros)
        if os.path.isdir(dst):
            res_dirs.append(dst)
    os.makedirs(GEN, exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", "src/main/AndroidManifest.xml",
           "-I", "/usr/share/android-framework-res/framework-res.apk", "-J", GEN, "-F", T + "/resources.ap_",
           "--output-text-symbols", T, "-S", "src/main/res", "-A", "src/main/assets"]
    for d in res_dirs:
        cmd += ["-S", d]
    run(*cmd)
    app = symbols(open(T + "/R.txt").read())
    libgen = T + "/generated-sources/libr"
    for pkg, rtxt in libs:
        if not rtxt or pkg == "com.pelnotra.beatboxplayer":
            continue
        types = {}
        for (typ, name), (kind, _) in symbols(rtxt).items():
            found = app.get((typ, name)) or app.get((typ, name.replace("_android_lStar", "_lStar")))
            value = found[1] if found else ("{}" if kind == "int[]" else "0")
            types.setdefault(typ, []).append("public static %s %s = %s;" % (kind, name, value))
        d = libgen + "/" + pkg.replace(".", "/")
        os.makedirs(d, exist_ok=True)
        with open(d + "/R.java", "w") as f:
            f.write("package %s;\npublic final class R {\n%s}\n" % (pkg, "".join(
                "public static final class %s {\n%s\n}\n" % (t, "\n".join(v)) for t, v in types.items())))
    run("javac", "-nowarn", "-d", T + "/classes", *glob.glob(libgen + "/**/R.java", recursive=True))
    os.makedirs(T + "/test-classes/com/android/tools", exist_ok=True)
    here = os.getcwd()
    with open(T + "/test-classes/com/android/tools/test_config.properties", "w") as f:
        f.write("android_merged_manifest=%s/src/main/AndroidManifest.xml\nandroid_merged_resources=%s/src/main/res\n"
                "android_merged_assets=%s/src/main/assets\nandroid_resource_apk=%s/resources.ap_\n"
                "android_custom_package=com.pelnotra.beatboxplayer\n" % (here, here, here, T))
    tls = T + "/tls"
    if not os.path.exists(tls + "/trust.p12"):
        os.makedirs(tls, exist_ok=True)
        key = ["-storetype", "PKCS12", "-storepass", "changeit", "-noprompt"]
        run("keytool", "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-dname", "CN=media-server.example",
            "-ext", "san=dns:media-server.example", "-validity", "3650", "-keystore", tls + "/server.p12", *key)
        run("keytool", "-exportcert", "-alias", "server", "-keystore", tls + "/server.p12", "-file", tls + "/server.cer", *key)
        run("keytool", "-importcert", "-alias", "server", "-file", tls + "/server.cer", "-keystore", tls + "/trust.p12", *key)
    with open(tls + "/hosts", "w") as f:
        f.write("127.0.0.1 media-server.example\n127.0.0.1 localhost\n")


main()
