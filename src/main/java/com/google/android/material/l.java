/*
 * Holds only constant data: 44 public int arrays followed by 361 public int constants, with no
 * methods and no code that reads any of them. Other classes read the fields directly. Nothing here
 * links an int constant to an array, so any pairing between the two lives in the reading code. The
 * int constants are compile-time constants that the compiler copies into each caller. The arrays
 * are built once when the class is initialized and are then shared by every reader as the same
 * objects.
 */
package com.google.android.material;

/**
 * Declared final, so it cannot be subclassed. No constructor is written, so Java supplies a public
 * no-argument one, but an instance carries no state because every field is static. The int field
 * named l on a later line shares the class's simple name, which Java allows; l.l reads that field.
 */
public final class l {
  /**
   * Each of the 44 arrays, checked entry by entry, is in strictly ascending order, so no array
   * repeats a value within itself. This means Arrays.binarySearch gives a correct index on any of
   * them. The values below 17,000,000 therefore always come before those above 2,000,000,000, as
   * in this array: three small values, then five large ones, eight in all.
   */
  public static final int[] a = {16842964, 16843919, 16844096, 2130969011, 2130969045, 2130969283, 2130969284, 2130969622};
  /**
   * Only the array reference is final. Writing an element, for example j[0] = 5, changes what
   * every other reader of j sees, because they all share this one array object created by the
   * static initializer.
   */
  public static final int[] j = {2130969280, 2130969281};
  public static final int[] m = {2130968656, 2130968666, 2130968668, 2130969146, 2130969349, 2130969424, 2130969817};
  public static final int[] u = {16843065, 2130969134, 2130969165, 2130969381, 2130969578, 2130969581, 2130969765, 2130969768, 2130969770};
  /**
   * D, Z1, l2, W3, Y3 and x5 are the only arrays holding a single value. For them index 0 is the
   * only one in range; index 1 throws ArrayIndexOutOfBoundsException.
   */
  public static final int[] D = {2130969182};
  public static final int[] F = {16843039, 16843840, 2130968664, 2130968692, 2130968693, 2130968694, 2130968695, 2130968696, 2130968698, 2130968699, 2130968700, 2130969120, 2130969437, 2130969439, 2130969440, 2130969443, 2130969568, 2130969571};
  public static final int[] X = {16843071, 16843072, 2130968749, 2130968750, 2130968751, 2130968754, 2130968755, 2130968758, 2130968877, 2130968878, 2130968880, 2130968881, 2130968883};
  /**
   * Z holds 42 values: seven below 17,000,000 followed by 35 above 2,000,000,000. Its valid
   * indexes therefore run from 0 to 41.
   */
  public static final int[] Z = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968767, 2130968768, 2130968771, 2130968772, 2130968776, 2130968777, 2130968778, 2130968780, 2130968781, 2130968782, 2130968783, 2130968784, 2130968785, 2130968786, 2130968791, 2130968792, 2130968793, 2130968795, 2130968804, 2130968805, 2130968806, 2130968807, 2130968808, 2130968809, 2130968810, 2130969032, 2130969135, 2130969149, 2130969155, 2130969530, 2130969568, 2130969571, 2130969583, 2130969710, 2130969714};
  public static final int[] P0 = {2130968765, 2130968787, 2130968788, 2130968789, 2130969566, 2130969594, 2130969596};
  public static final int[] X0 = {2130969166, 2130969168, 2130969169};
  public static final int[] b1 = {2130968800, 2130968803};
  public static final int[] e1 = {2130968801, 2130969340, 2130969567};
  public static final int[] i1 = {2130968815, 2130968816, 2130968884, 2130969047, 2130969048, 2130969049, 2130969050, 2130969051, 2130969052, 2130969053, 2130969057, 2130969112, 2130969353, 2130969547, 2130969549, 2130969623, 2130969738, 2130969740, 2130969741, 2130969751};
  public static final int[] D1 = {2130969224, 2130969225};
  public static final int[] G1 = {2130968690, 2130968691};
  public static final int[] J1 = {16842766, 2130968664, 2130968665, 2130968702, 2130969011, 2130969032, 2130969063, 2130969064, 2130969135, 2130969147, 2130969352, 2130969506, 2130969530, 2130969568, 2130969571, 2130969583, 2130969809};
  public static final int[] Z1 = {2130968690};
  public static final int[] b2 = {2130969196, 2130969287};
  public static final int[] e2 = {16843017, 16843264, 2130969113};
  public static final int[] i2 = {2130969163, 2130969167};
  public static final int[] l2 = {16843296};
  public static final int[] n2 = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968664, 2130968665, 2130968894, 2130969011, 2130969148, 2130969150, 2130969151, 2130969152, 2130969156, 2130969157, 2130969530, 2130969568, 2130969571, 2130969624, 2130969625};
  public static final int[] H2 = {2130968764, 2130969566, 2130969596};
  /**
   * L2's last entry, 2130969841, is the largest value in any array here. It is still below
   * Integer.MAX_VALUE, 2147483647, so every literal in these arrays fits a plain int without
   * overflow or a long suffix.
   */
  public static final int[] L2 = {16843277, 2130968956, 2130968957, 2130968958, 2130968959, 2130969422, 2130969513, 2130969839, 2130969840, 2130969841};
  public static final int[] U2 = {16843191, 16843192, 16843193, 16843194, 2130969180, 2130969189, 2130969190, 2130969197, 2130969198, 2130969203};
  public static final int[] f3 = {16843237, 2130968752, 2130968767, 2130968769, 2130968770, 2130968771, 2130969530, 2130969568, 2130969571, 2130969618, 2130969624, 2130969625};
  /**
   * p3 and s3 list the same two values, but each initializer creates its own array. So p3 == s3 is
   * false, while Arrays.equals(p3, s3) is true. Writing an element of p3 leaves s3 unchanged.
   */
  public static final int[] p3 = {2130968735, 2130969810};
  public static final int[] s3 = {2130968735, 2130969810};
  /**
   * v3 holds exactly the pair 2130969568 and 2130969571. Both values also appear in F, Z, J1, n2,
   * f3, l4 and z5, always as neighbours because each array is sorted.
   */
  public static final int[] v3 = {2130969568, 2130969571};
  public static final int[] y3 = {16843958, 16844159, 2130969286};
  public static final int[] C3 = {16842804, 16844159, 2130969286};
  public static final int[] G3 = {2130969416, 2130969629, 2130969739};
  public static final int[] K3 = {2130968664, 2130969011, 2130969179, 2130969184, 2130969185, 2130969188, 2130969201, 2130969202, 2130969203, 2130969211, 2130969375};
  public static final int[] W3 = {2130969340};
  public static final int[] Y3 = {2130968697};
  public static final int[] a4 = {2130968889, 2130968890, 2130968891, 2130968892, 2130968893, 2130968895, 2130968896, 2130968897, 2130968898, 2130968899};
  public static final int[] l4 = {2130968877, 2130968878, 2130968879, 2130968880, 2130968881, 2130968882, 2130968883, 2130969568, 2130969571, 2130969624, 2130969625};
  public static final int[] v4 = {16843039, 2130968618, 2130968639, 2130968661, 2130968664, 2130968665, 2130969011, 2130969347};
  public static final int[] E4 = {16842754, 16842994, 16843087};
  /**
   * I4 holds 26 values: the unbroken run from 2130969653 to 2130969675 (23 values), then
   * 2130969677 to 2130969679. 2130969676 is absent, so a value's offset from the first entry
   * equals its index only up to index 22.
   */
  public static final int[] I4 = {2130969653, 2130969654, 2130969655, 2130969656, 2130969657, 2130969658, 2130969659, 2130969660, 2130969661, 2130969662, 2130969663, 2130969664, 2130969665, 2130969666, 2130969667, 2130969668, 2130969669, 2130969670, 2130969671, 2130969672, 2130969673, 2130969674, 2130969675, 2130969677, 2130969678, 2130969679};
  /**
   * j5 holds 16 values, twelve below 17,000,000 and four above 2,000,000,000, so its indexes run
   * from 0 to 15.
   */
  public static final int[] j5 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969101, 2130969110, 2130969684, 2130969713};
  public static final int[] x5 = {2130969711};
  /**
   * z5 is the longest array, with 65 values: five below 17,000,000 followed by 60 above
   * 2,000,000,000. Its valid indexes run from 0 to 64, and 64 is also the largest int constant in
   * this class, K6.
   */
  public static final int[] z5 = {16842766, 16842906, 16843039, 16843071, 16843088, 2130968709, 2130968710, 2130968711, 2130968712, 2130968713, 2130968714, 2130968715, 2130968716, 2130968717, 2130968718, 2130968719, 2130968902, 2130968903, 2130968905, 2130968906, 2130968907, 2130968908, 2130969024, 2130969025, 2130969026, 2130969027, 2130969028, 2130969029, 2130969037, 2130969038, 2130969039, 2130969040, 2130969041, 2130969042, 2130969043, 2130969046, 2130969130, 2130969131, 2130969132, 2130969133, 2130969140, 2130969141, 2130969142, 2130969143, 2130969447, 2130969448, 2130969449, 2130969450, 2130969451, 2130969478, 2130969479, 2130969480, 2130969502, 2130969503, 2130969504, 2130969568, 2130969571, 2130969610, 2130969611, 2130969612, 2130969613, 2130969614, 2130969633, 2130969634, 2130969635};
  public static final int[] L6 = {16842804, 2130969030, 2130969031};
  /**
   * From here on every field is a static final int with a constant initializer, so it is a
   * compile-time constant. The compiler copies each value into any class that uses it. A change
   * here reaches already compiled callers only when they are recompiled. For the same reason,
   * reading one of these constants from another class does not run this class's static
   * initializer. Only touching an array field does that.
   */
  public static final int A = 6;
  public static final int A0 = 26;
  public static final int A1 = 17;
  public static final int A2 = 12;
  public static final int A3 = 1;
  public static final int A4 = 4;
  /**
   * Values repeat among the constants. For example A5, E, E1, G and H1 all equal 0. Two such names
   * cannot both be case labels in one switch, because the compiler rejects duplicate labels. A
   * value read back also cannot tell which constant produced it.
   */
  public static final int A5 = 0;
  public static final int A6 = 52;
  public static final int B = 7;
  public static final int B0 = 27;
  public static final int B1 = 18;
  public static final int B2 = 13;
  public static final int B3 = 2;
  public static final int B4 = 5;
  public static final int B5 = 1;
  public static final int B6 = 53;
  public static final int C = 8;
  public static final int C0 = 28;
  public static final int C1 = 19;
  public static final int C2 = 14;
  public static final int C4 = 6;
  public static final int C5 = 2;
  /**
   * D6 follows C6 = 54 with 57. No constant in this class holds 55 or 56, so those values never
   * match any name here.
   */
  public static final int C6 = 54;
  public static final int D0 = 29;
  public static final int D2 = 15;
  public static final int D3 = 0;
  public static final int D4 = 7;
  public static final int D5 = 3;
  public static final int D6 = 57;
  public static final int E = 0;
  public static final int E0 = 30;
  public static final int E1 = 0;
  public static final int E2 = 16;
  public static final int E3 = 1;
  public static final int E5 = 4;
  public static final int E6 = 58;
  public static final int F0 = 31;
  public static final int F1 = 1;
  public static final int F2 = 19;
  public static final int F3 = 2;
  public static final int F4 = 0;
  public static final int F5 = 5;
  public static final int F6 = 59;
  public static final int G = 0;
  public static final int G0 = 32;
  public static final int G2 = 20;
  public static final int G4 = 1;
  public static final int G5 = 6;
  public static final int G6 = 60;
  public static final int H = 1;
  public static final int H0 = 33;
  public static final int H1 = 0;
  public static final int H3 = 0;
  public static final int H4 = 2;
  public static final int H5 = 7;
  public static final int H6 = 61;
  public static final int I = 2;
  public static final int I0 = 34;
  public static final int I1 = 1;
  public static final int I2 = 0;
  public static final int I3 = 1;
  public static final int I5 = 8;
  public static final int I6 = 62;
  public static final int J = 3;
  public static final int J0 = 35;
  public static final int J2 = 1;
  public static final int J3 = 2;
  public static final int J4 = 0;
  public static final int J5 = 9;
  public static final int J6 = 63;
  public static final int K = 4;
  public static final int K0 = 36;
  public static final int K1 = 0;
  public static final int K2 = 2;
  public static final int K4 = 1;
  public static final int K5 = 10;
  /**
   * K6 = 64 is the largest int constant in this class, and none is negative. Every value therefore
   * lies between 0 and 64 inclusive.
   */
  public static final int K6 = 64;
  public static final int L = 5;
  public static final int L0 = 37;
  public static final int L1 = 1;
  public static final int L3 = 0;
  public static final int L4 = 2;
  public static final int L5 = 11;
  public static final int M = 6;
  public static final int M0 = 39;
  public static final int M1 = 2;
  public static final int M2 = 1;
  public static final int M3 = 1;
  public static final int M4 = 3;
  public static final int M5 = 12;
  /**
   * M6, N6 and O6 equal 0, 1 and 2, while K6, a few lines above, equals 64. The suffix of a name
   * does not predict its value; only the initializer does.
   */
  public static final int M6 = 0;
  public static final int N = 7;
  public static final int N0 = 40;
  public static final int N1 = 3;
  public static final int N2 = 2;
  public static final int N3 = 2;
  public static final int N4 = 4;
  public static final int N5 = 13;
  public static final int N6 = 1;
  public static final int O = 8;
  public static final int O0 = 41;
  public static final int O1 = 4;
  public static final int O2 = 3;
  public static final int O3 = 3;
  public static final int O4 = 5;
  public static final int O5 = 14;
  public static final int O6 = 2;
  public static final int P = 9;
  public static final int P1 = 5;
  public static final int P2 = 4;
  public static final int P3 = 4;
  public static final int P4 = 6;
  public static final int P5 = 15;
  public static final int Q = 10;
  public static final int Q0 = 0;
  public static final int Q1 = 6;
  public static final int Q2 = 6;
  public static final int Q3 = 5;
  public static final int Q4 = 7;
  public static final int Q5 = 16;
  public static final int R = 11;
  public static final int R0 = 1;
  public static final int R1 = 7;
  public static final int R2 = 7;
  public static final int R3 = 6;
  public static final int R4 = 8;
  public static final int R5 = 17;
  public static final int S = 12;
  public static final int S0 = 2;
  public static final int S1 = 8;
  public static final int S2 = 8;
  public static final int S3 = 7;
  public static final int S4 = 9;
  public static final int S5 = 18;
  public static final int T = 13;
  public static final int T0 = 3;
  public static final int T1 = 9;
  public static final int T2 = 9;
  public static final int T3 = 8;
  public static final int T4 = 10;
  public static final int T5 = 19;
  public static final int U = 14;
  public static final int U0 = 4;
  public static final int U1 = 10;
  public static final int U3 = 9;
  public static final int U4 = 11;
  public static final int U5 = 20;
  public static final int V = 15;
  public static final int V0 = 5;
  public static final int V1 = 11;
  /**
   * Declaration order follows the names, not the values. Moving a line changes nothing, because
   * each constant's value comes solely from its own initializer.
   */
  public static final int V2 = 0;
  public static final int V3 = 10;
  public static final int V4 = 12;
  public static final int V5 = 21;
  public static final int W = 16;
  public static final int W0 = 6;
  public static final int W1 = 12;
  public static final int W2 = 1;
  public static final int W4 = 13;
  public static final int W5 = 22;
  public static final int X1 = 15;
  public static final int X2 = 2;
  public static final int X3 = 0;
  public static final int X4 = 14;
  public static final int X5 = 23;
  public static final int Y = 3;
  public static final int Y0 = 0;
  public static final int Y1 = 16;
  public static final int Y2 = 3;
  public static final int Y4 = 15;
  public static final int Y5 = 24;
  public static final int Z0 = 1;
  public static final int Z2 = 4;
  public static final int Z3 = 0;
  public static final int Z4 = 16;
  public static final int Z5 = 25;
  public static final int a0 = 0;
  public static final int a1 = 2;
  public static final int a2 = 0;
  public static final int a3 = 5;
  public static final int a5 = 17;
  /**
   * The names a6 through z6 run from 26 up to 51, one step per letter. They continue with A6 = 52,
   * B6 = 53 and C6 = 54, and the sequence breaks at D6 = 57.
   */
  public static final int a6 = 26;
  public static final int b = 0;
  public static final int b0 = 1;
  public static final int b3 = 6;
  public static final int b4 = 0;
  public static final int b5 = 18;
  public static final int b6 = 27;
  public static final int c = 1;
  public static final int c0 = 2;
  public static final int c1 = 0;
  public static final int c2 = 0;
  public static final int c3 = 7;
  public static final int c4 = 1;
  public static final int c5 = 19;
  public static final int c6 = 28;
  public static final int d = 2;
  public static final int d0 = 3;
  public static final int d1 = 1;
  public static final int d2 = 1;
  public static final int d3 = 8;
  public static final int d4 = 2;
  public static final int d5 = 20;
  public static final int d6 = 29;
  public static final int e = 3;
  public static final int e0 = 4;
  public static final int e3 = 9;
  public static final int e4 = 3;
  public static final int e5 = 21;
  public static final int e6 = 30;
  public static final int f = 4;
  public static final int f0 = 5;
  public static final int f1 = 0;
  public static final int f2 = 0;
  public static final int f4 = 4;
  public static final int f5 = 22;
  public static final int f6 = 31;
  public static final int g = 5;
  public static final int g0 = 6;
  public static final int g1 = 1;
  public static final int g2 = 1;
  public static final int g3 = 0;
  public static final int g4 = 5;
  public static final int g5 = 23;
  public static final int g6 = 32;
  public static final int h = 6;
  public static final int h0 = 7;
  public static final int h1 = 2;
  public static final int h2 = 2;
  public static final int h3 = 1;
  public static final int h4 = 6;
  public static final int h5 = 24;
  public static final int h6 = 33;
  public static final int i = 7;
  public static final int i0 = 8;
  public static final int i3 = 2;
  public static final int i4 = 7;
  public static final int i5 = 25;
  public static final int i6 = 34;
  public static final int j0 = 9;
  public static final int j1 = 0;
  public static final int j2 = 0;
  public static final int j3 = 3;
  public static final int j4 = 8;
  public static final int j6 = 35;
  public static final int k = 0;
  public static final int k0 = 10;
  public static final int k1 = 1;
  public static final int k2 = 1;
  public static final int k3 = 4;
  public static final int k4 = 9;
  /**
   * k5 = 0 and l5 = 1 restart a low count among the lowercase names ending in 5, right after i5 =
   * 25. Neighbouring names can therefore differ by far more than one.
   */
  public static final int k5 = 0;
  public static final int k6 = 36;
  public static final int l = 1;
  public static final int l0 = 11;
  public static final int l1 = 2;
  public static final int l3 = 5;
  public static final int l5 = 1;
  public static final int l6 = 37;
  public static final int m0 = 12;
  public static final int m1 = 3;
  public static final int m2 = 0;
  public static final int m3 = 6;
  public static final int m4 = 0;
  public static final int m5 = 2;
  public static final int m6 = 38;
  public static final int n = 0;
  public static final int n0 = 13;
  public static final int n1 = 4;
  public static final int n3 = 10;
  public static final int n4 = 1;
  public static final int n5 = 3;
  public static final int n6 = 39;
  public static final int o = 1;
  public static final int o0 = 14;
  public static final int o1 = 5;
  public static final int o2 = 0;
  public static final int o3 = 11;
  public static final int o4 = 2;
  public static final int o5 = 4;
  public static final int o6 = 40;
  public static final int p = 2;
  public static final int p0 = 15;
  public static final int p1 = 6;
  public static final int p2 = 1;
  public static final int p4 = 3;
  public static final int p5 = 5;
  public static final int p6 = 41;
  public static final int q = 3;
  public static final int q0 = 16;
  public static final int q1 = 7;
  public static final int q2 = 2;
  public static final int q3 = 0;
  public static final int q4 = 4;
  public static final int q5 = 6;
  public static final int q6 = 42;
  public static final int r = 4;
  public static final int r0 = 17;
  public static final int r1 = 8;
  public static final int r2 = 3;
  public static final int r3 = 1;
  public static final int r4 = 5;
  public static final int r5 = 7;
  public static final int r6 = 43;
  public static final int s = 5;
  public static final int s0 = 18;
  public static final int s1 = 9;
  public static final int s2 = 4;
  public static final int s4 = 6;
  public static final int s5 = 8;
  public static final int s6 = 44;
  public static final int t = 6;
  public static final int t0 = 19;
  public static final int t1 = 10;
  public static final int t2 = 5;
  public static final int t3 = 0;
  public static final int t4 = 9;
  public static final int t5 = 9;
  public static final int t6 = 45;
  public static final int u0 = 20;
  public static final int u1 = 11;
  public static final int u2 = 6;
  public static final int u3 = 1;
  public static final int u4 = 10;
  public static final int u5 = 10;
  public static final int u6 = 46;
  public static final int v = 1;
  public static final int v0 = 21;
  public static final int v1 = 12;
  public static final int v2 = 7;
  public static final int v5 = 12;
  public static final int v6 = 47;
  public static final int w = 2;
  public static final int w0 = 22;
  public static final int w1 = 13;
  public static final int w2 = 8;
  public static final int w3 = 0;
  public static final int w4 = 0;
  public static final int w5 = 14;
  public static final int w6 = 48;
  public static final int x = 3;
  public static final int x0 = 23;
  public static final int x1 = 14;
  public static final int x2 = 9;
  public static final int x3 = 1;
  public static final int x4 = 1;
  public static final int x6 = 49;
  public static final int y = 4;
  public static final int y0 = 24;
  public static final int y1 = 15;
  public static final int y2 = 10;
  public static final int y4 = 2;
  public static final int y5 = 0;
  public static final int y6 = 50;
  public static final int z = 5;
  public static final int z0 = 25;
  public static final int z1 = 16;
  public static final int z2 = 11;
  public static final int z3 = 0;
  public static final int z4 = 3;
  /**
   * z6 = 51 is the last field. Nothing in this class reads any field, so renaming or removing one
   * affects only other code that names it. Since the value is inlined, already compiled callers
   * keep 51 until they are rebuilt.
   */
  public static final int z6 = 51;
}
