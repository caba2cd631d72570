/*
 * Stands in for the camera maker's P2P libraries (libIOTCAPIs.so, libAVAPIs.so) that IPCam loads
 * before libcamera.so. The camera stand-in in camera.c does all their work, so these two are built
 * from this empty unit only so that System.loadLibrary finds them.
 */
typedef int p2p_unused;
