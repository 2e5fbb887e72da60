#!/usr/bin/env python3
"""Unpacks the AAR dependencies and links the app's resources with Debian's aapt.

Maven (generate-sources) copies every AAR into target/aars and then runs this script. It puts
each AAR's classes into target/classes, merges the AARs' resources with src/main/res into
target/resources.ap_ (R.java for the app and every library package in
target/generated-sources/r), and writes the test_config.properties that Robolectric loads.
"""
import glob
import os
import re
import shutil
import subprocess
import zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(BASE, "target")
CLASSES = os.path.join(TARGET, "classes")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def unzip_classes(jar):
    with zipfile.ZipFile(jar) as z:
        for name in z.namelist():
            if name.startswith("META-INF/") and not name.endswith(".kotlin_module"):
                continue
            z.extract(name, CLASSES)


def fix_values(folder):
    """Rewrites the three forms in library values XML that aapt1 rejects."""
    for path in glob.glob(os.path.join(folder, "values*", "*.xml")):
        with open(path, encoding="utf-8") as f:
            text = f.read()
        fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        fixed = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', fixed)
        fixed = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", fixed)
        fixed = re.sub(r'<attr format="[^"]*"\s+(name="android:[^"]+")', r"<attr \1", fixed)
        fixed = re.sub(r'<dimen name="([^"]+)">(-?[0-9.]+)</dimen>',
                       r'<item type="dimen" format="float" name="\1">\2</item>', fixed)
        if fixed != text:
            with open(path, "w", encoding="utf-8") as f:
                f.write(fixed)


def main():
    os.makedirs(CLASSES, exist_ok=True)
    res_dirs, packages = [], []
    for aar in sorted(glob.glob(os.path.join(TARGET, "aars", "*.aar"))):
        out = os.path.join(TARGET, "aar", os.path.basename(aar)[:-4])
        shutil.rmtree(out, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
            if os.path.exists(jar):
                unzip_classes(jar)
        res = os.path.join(out, "res")
        if not os.path.isdir(res) or not os.listdir(res):
            continue
        for folder in os.listdir(res):
            level = re.search(r"-v(\d+)$", folder)
            if level and int(level.group(1)) >= 30:
                shutil.rmtree(os.path.join(res, folder))
        fix_values(res)
        with open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8") as f:
            package = re.search(r'package="([^"]+)"', f.read()).group(1)
        res_dirs.append(res)
        packages.append(package)

    main_dir = os.path.join(BASE, "src", "main")
    r_dir = os.path.join(TARGET, "generated-sources", "r")
    assets = os.path.join(TARGET, "assets")
    os.makedirs(r_dir, exist_ok=True)
    os.makedirs(assets, exist_ok=True)
    # aapt1 knows the attributes of Android 10's framework only: it gets a copy without the
    # newer foreground service type, which Robolectric reads from the manifest itself.
    manifest = os.path.join(TARGET, "aapt", "AndroidManifest.xml")
    os.makedirs(os.path.dirname(manifest), exist_ok=True)
    with open(os.path.join(main_dir, "AndroidManifest.xml"), encoding="utf-8") as f:
        text = re.sub(r'\s*android:foregroundServiceType="[^"]*"', "", f.read())
    with open(manifest, "w", encoding="utf-8") as f:
        f.write(text)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest,
               "-S", os.path.join(main_dir, "res")]
    for res in res_dirs:
        command += ["-S", res]
    command += ["-I", FRAMEWORK, "-J", r_dir, "--extra-packages", ":".join(packages),
                "-F", os.path.join(TARGET, "resources.ap_")]
    subprocess.run(command, check=True)

    config = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w", encoding="utf-8") as f:
        f.write("android_resource_apk=%s\n" % os.path.join(TARGET, "resources.ap_"))
        f.write("android_merged_manifest=%s\n" % os.path.join(main_dir, "AndroidManifest.xml"))
        f.write("android_merged_assets=%s\n" % assets)
        f.write("android_custom_package=com.meldatro.apps.customtimer\n")


if __name__ == "__main__":
    main()
