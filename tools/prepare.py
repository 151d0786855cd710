#!/usr/bin/env python3
"""Build step run by Maven at generate-sources (see pom.xml).

1. Links every source file of src/main/java and stubs/ into target/sources, less those that
   outside-build.txt names (the first commit's files that don't compile yet).
2. Unpacks the classes of the AARs that Maven copied into target/aars: main ones into
   target/classes, test-only ones into target/test-classes.
3. Copies each AAR's res/ and rewrites what Debian's aapt v1 can't read.
4. Runs aapt over src/main/res and the AARs' res: the app's R.java and the resource apk.
5. Writes a small R for each library package and each other R package the code imports,
   whose nested classes extend the app's R classes.
6. Writes com/android/tools/test_config.properties, which Robolectric reads to find the resources.
7. Builds the native values stand-in (stubs/native) as the two libraries the app loads.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, "target")
APP_PACKAGE = "ar.com.casamientos.launcher"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
MANIFEST = os.path.join(ROOT, "src/main/AndroidManifest.xml")


def excluded_files():
    names = set()
    with open(os.path.join(ROOT, "outside-build.txt")) as f:
        for line in f:
            line = line.strip()
            if line and not line.startswith("#"):
                names.add(line)
    return names


def link_sources():
    out = os.path.join(TARGET, "sources")
    shutil.rmtree(out, ignore_errors=True)
    excluded = excluded_files()
    for base in ("src/main/java", "stubs"):
        top = os.path.join(ROOT, base)
        for folder, _, files in os.walk(top):
            for name in files:
                if not name.endswith((".kt", ".java")):
                    continue
                path = os.path.join(folder, name)
                rel = os.path.relpath(path, ROOT)
                if rel in excluded:
                    continue
                dest = os.path.join(out, base.replace("/", "_"), os.path.relpath(path, top))
                os.makedirs(os.path.dirname(dest), exist_ok=True)
                os.symlink(path, dest)


# Served compiled for Java 21 (class version 65) though they use nothing newer than Java 8:
# marked as Java 17 classes so that the JDK 17 that runs the tests loads them.
JAVA_17_COMPATIBLE = ("flexible-adapter-5.1.0", "flexible-adapter-ui-1.0.0")


def mark_java_17(path):
    with open(path, "r+b") as f:
        f.seek(6)
        if int.from_bytes(f.read(2), "big") > 61:
            f.seek(6)
            f.write((61).to_bytes(2, "big"))


def unpack_classes(aar, dest):
    stamp = os.path.join(dest, ".unpacked", os.path.basename(aar))
    if os.path.exists(stamp):
        return
    with zipfile.ZipFile(aar) as z:
        for entry in z.namelist():
            if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                with z.open(entry) as jar_data, zipfile.ZipFile(jar_data) as jar:
                    for member in jar.namelist():
                        if member.endswith("/") or (member.startswith("META-INF/") and not member.endswith(".kotlin_module")):
                            continue
                        jar.extract(member, dest)
                        if os.path.basename(aar).startswith(JAVA_17_COMPATIBLE) and member.endswith(".class"):
                            mark_java_17(os.path.join(dest, member))
    os.makedirs(os.path.dirname(stamp), exist_ok=True)
    open(stamp, "w").close()


def aar_package(z):
    manifest = z.read("AndroidManifest.xml").decode("utf-8")
    return re.search(r'package="([^"]+)"', manifest).group(1)


ID_TAG = re.compile(r'<id\s+name="([^"]+)"\s*/>')
STYLEABLE = re.compile(r"<declare-styleable.*?</declare-styleable>", re.S)
ANDROID_ATTR_FORMAT = re.compile(r'<attr\s+(?:format="[^"]*"\s+)?(name="android:[^"]+")(?:\s+format="[^"]*")?')
PERCENT_DIMEN = re.compile(r'<dimen\s+name="([^"]+)">\s*([0-9.]+)%\s*</dimen>')


def fix_values(text):
    text = ID_TAG.sub(r'<item type="id" name="\1"/>', text)
    text = STYLEABLE.sub(lambda m: ANDROID_ATTR_FORMAT.sub(r"<attr \1", m.group(0)), text)
    text = PERCENT_DIMEN.sub(r'<item name="\1" type="fraction">\2%</item>', text)
    return text


def copy_res(aar, dest):
    """The AAR's res, rewritten for aapt v1; returns (res dir or None, package, has R.txt)."""
    with zipfile.ZipFile(aar) as z:
        package = aar_package(z)
        names = z.namelist()
        res_entries = [n for n in names if n.startswith("res/") and not n.endswith("/")]
        symbols = z.read("R.txt").decode("utf-8") if "R.txt" in names else ""
        if not res_entries:
            return None, package, bool(symbols.strip())
        shutil.rmtree(dest, ignore_errors=True)
        for entry in res_entries:
            z.extract(entry, dest)
    res = os.path.join(dest, "res")
    for folder, _, files in os.walk(res):
        if os.path.basename(folder).startswith("values"):
            for name in files:
                path = os.path.join(folder, name)
                with open(path, encoding="utf-8") as f:
                    text = f.read()
                fixed = fix_values(text)
                if fixed != text:
                    with open(path, "w", encoding="utf-8") as f:
                        f.write(fixed)
    ids = sorted(set(re.findall(r"^int id (\S+) ", symbols, re.M)))
    if ids:
        os.makedirs(os.path.join(res, "values"), exist_ok=True)
        with open(os.path.join(res, "values", "aar_ids.xml"), "w") as f:
            f.write("<resources>\n")
            f.writelines(f'    <item type="id" name="{i}"/>\n' for i in ids)
            f.write("</resources>\n")
    return res, package, True


def r_packages_in_code():
    """Packages of the R classes the code imports, and of the files that use R without an import."""
    packages = set()
    imported = re.compile(r"^import\s+([\w.]+)\.R\s*;?\s*$", re.M)
    own = re.compile(r"^package\s+([\w.]+)", re.M)
    for base in ("src/main/java", "stubs", "src/test/java"):
        for folder, _, files in os.walk(os.path.join(ROOT, base)):
            for name in files:
                if name.endswith((".kt", ".java")):
                    with open(os.path.join(folder, name), encoding="utf-8", errors="replace") as f:
                        text = f.read()
                    found = imported.findall(text)
                    packages.update(found)
                    if not found and re.search(r"(?<![\w.])R\.[a-z]+\.", text) and own.search(text):
                        packages.add(own.search(text).group(1))
    return packages


def write_library_r(gen, packages):
    app_r = os.path.join(gen, *APP_PACKAGE.split("."), "R.java")
    with open(app_r) as f:
        text = f.read()
    text = text.replace("public static final class", "public static class")
    with open(app_r, "w") as f:
        f.write(text)
    types = re.findall(r"public static class (\w+) \{", text)
    for package in sorted(packages - {APP_PACKAGE}):
        path = os.path.join(gen, *package.split("."), "R.java")
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, "w") as f:
            f.write(f"package {package};\n\n/** The app's R under this package's name (tools/prepare.py). */\npublic final class R {{\n")
            for t in types:
                f.write(f"    public static class {t} extends {APP_PACKAGE}.R.{t} {{}}\n")
            f.write("}\n")


def main():
    os.makedirs(TARGET, exist_ok=True)
    link_sources()
    res_dirs, packages = [], set()
    for scope, classes in (("main", "classes"), ("test", "test-classes")):
        folder = os.path.join(TARGET, "aars", scope)
        if not os.path.isdir(folder):
            continue
        main_names = set(os.listdir(os.path.join(TARGET, "aars", "main"))) if scope == "test" else set()
        for name in sorted(os.listdir(folder)):
            if not name.endswith(".aar") or name in main_names:
                continue
            aar = os.path.join(folder, name)
            unpack_classes(aar, os.path.join(TARGET, classes))
            if scope == "main":
                res, package, has_symbols = copy_res(aar, os.path.join(TARGET, "aar-res", name[:-4]))
                if res:
                    res_dirs.append(res)
                if has_symbols:
                    packages.add(package)
    gen = os.path.join(TARGET, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    apk = os.path.join(TARGET, "resources.ap_")
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-crunch", "--no-version-vectors",
               "-M", MANIFEST, "-I", FRAMEWORK, "-S", os.path.join(ROOT, "src/main/res")]
    for res in res_dirs:
        command += ["-S", res]
    command += ["-J", gen, "-F", apk]
    result = subprocess.run(command, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stdout + result.stderr)
        sys.exit("aapt failed")
    write_library_r(gen, packages | r_packages_in_code())
    config = os.path.join(TARGET, "test-classes", "com", "android", "tools", "test_config.properties")
    os.makedirs(os.path.dirname(config), exist_ok=True)
    with open(config, "w") as f:
        f.write(f"android_merged_manifest={MANIFEST}\n")
        f.write(f"android_resource_apk={apk}\n")
        f.write(f"android_custom_package={APP_PACKAGE}\n")
    build_native()


def build_native():
    java_home = os.environ.get("JAVA_HOME") or os.path.dirname(os.path.dirname(os.path.realpath(shutil.which("javac"))))
    out = os.path.join(TARGET, "native")
    os.makedirs(out, exist_ok=True)
    for name in ("native-lib", "flipper-native-lib"):
        subprocess.run(["gcc", "-shared", "-fPIC", "-O1", "-I", os.path.join(java_home, "include"),
                        "-I", os.path.join(java_home, "include", "linux"), "-o", os.path.join(out, f"lib{name}.so"),
                        os.path.join(ROOT, "stubs", "native", "kalues.c")], check=True)


if __name__ == "__main__":
    main()
