#!/usr/bin/env python3
"""Build step (pom.xml, generate-sources): links the app's resources with Debian's aapt2.

Unpacks the AARs that maven-dependency-plugin copied to target/aars, puts their classes on the
class path (target/classes), compiles their res and src/main/res, and links them against Debian's
framework-res.apk. Every resource keeps the id that the committed R.java files hold
(--stable-ids); the build fails if a linked id differs from a committed one. R classes are
generated for the libraries' packages only: the two committed R.java files stay as they are.
Last, it writes the file from which Robolectric reads the linked apk.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

APP = "com.dallaro.crtscandz"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
COMMITTED = {APP: "src/main/java/com/dallaro/crtscandz/R.java",
             "androidx.cardview": "src/main/java/androidx/cardview/R.java"}
T = os.path.abspath("target")


def read_ids(path):
    """(type, name) -> id of every int field of an R.java file."""
    ids, kind = {}, None
    for line in open(path, encoding="utf-8"):
        m = re.search(r"class (\w+)", line)
        if m:
            kind = m.group(1)
            continue
        m = re.search(r"int (\w+) = (0x[0-9a-fA-F]+|\d+);", line)
        if m:
            ids[(kind, m.group(1))] = int(m.group(2), 0)
    return ids


def run(*args):
    subprocess.run(args, check=True)


def main():
    for d in ("aar", "res", "r-all", "generated-sources/r"):
        shutil.rmtree(os.path.join(T, d), ignore_errors=True)
        os.makedirs(os.path.join(T, d))
    os.makedirs(os.path.join(T, "classes"), exist_ok=True)

    overlays, packages = [], []
    for aar in sorted(os.listdir(os.path.join(T, "aars"))):
        name, out = aar[:-4], os.path.join(T, "aar", aar[:-4])
        zipfile.ZipFile(os.path.join(T, "aars", aar)).extractall(out)
        if os.path.exists(os.path.join(out, "classes.jar")):
            with zipfile.ZipFile(os.path.join(out, "classes.jar")) as jar:
                jar.extractall(os.path.join(T, "classes"),
                               [n for n in jar.namelist() if not n.startswith("META-INF")])
        if os.path.isdir(os.path.join(out, "res")) and os.listdir(os.path.join(out, "res")):
            run("aapt2", "compile", "--dir", os.path.join(out, "res"),
                "-o", os.path.join(T, "res", name + ".zip"))
            overlays.append(os.path.join(T, "res", name + ".zip"))
        manifest = open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8").read()
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        r_txt = os.path.join(out, "R.txt")
        if package not in COMMITTED and os.path.exists(r_txt) and os.path.getsize(r_txt):
            packages.append(package)

    run("aapt2", "compile", "--dir", "src/main/res", "-o", os.path.join(T, "res", "app.zip"))
    overlays.append(os.path.join(T, "res", "app.zip"))

    committed = {}
    for path in COMMITTED.values():
        committed.update(read_ids(path))
    with open(os.path.join(T, "stable-ids.txt"), "w") as f:
        for (kind, name), value in sorted(committed.items()):
            if kind != "styleable":
                if kind == "style":
                    name = name.replace("_", ".")
                f.write("%s:%s/%s = 0x%08x\n" % (APP, kind, name, value))

    link = ["aapt2", "link", "-o", os.path.join(T, "resources.apk"), "-I", FRAMEWORK,
            "--manifest", "src/main/AndroidManifest.xml", "--auto-add-overlay",
            "--stable-ids", os.path.join(T, "stable-ids.txt"),
            "--java", os.path.join(T, "r-all"), "--extra-packages", ":".join(packages)]
    for overlay in overlays:
        link += ["-R", overlay]
    run(*link)

    linked = read_ids(os.path.join(T, "r-all", *APP.split("."), "R.java"))
    wrong = ["%s.%s: committed 0x%08x, linked 0x%08x" % (k[0], k[1], v, linked[k])
             for k, v in sorted(committed.items()) if k in linked and linked[k] != v]
    if wrong:
        sys.exit("Linked ids differ from the committed R.java:\n" + "\n".join(wrong))

    for package in packages:
        src = os.path.join(T, "r-all", *package.split("."))
        dst = os.path.join(T, "generated-sources", "r", *package.split("."))
        os.makedirs(dst, exist_ok=True)
        shutil.copy(os.path.join(src, "R.java"), dst)

    config = os.path.join(T, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % os.path.abspath("src/main/AndroidManifest.xml"))
        f.write("android_resource_apk=%s\n" % os.path.join(T, "resources.apk"))
        f.write("android_custom_package=%s\n" % APP)


if __name__ == "__main__":
    main()
