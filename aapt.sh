# Run by the build: puts the AARs' classes on the classpath, makes R and packs the resources with Debian's aapt.
set -e
cd target
mkdir -p generated-sources/r
for a in aar/*.aar; do
	unzip -qo $a classes.jar 'res/*' -d ${a%.aar} || true
	unzip -qo ${a%.aar}/classes.jar -d classes
done
aapt package -f -m --auto-add-overlay --extra-packages android.support.v7.appcompat -M ../src/main/AndroidManifest.xml -S ../src/main/res -S aar/appcompat-v7/res -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_
