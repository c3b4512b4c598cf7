/*
 * Holds the game's constant tables as interface fields, which Java makes public, static and final,
 * so any class can read them by name; the array contents themselves stay writable. The plane
 * tables have seven entries each, as many as planeNames. missionNames, modelPaths, texturePaths
 * and missionBriefings have twelve, and the spawn tables hold twelve groups. In texturePaths every
 * third row, those matching the Defensive names, lists two paths and the rest list one. The spawn
 * tables pack small integers that the reader must scale.
 */
package root;

public interface GameData {
    /**
     * Each lane is three bytes and a level is 18 bytes, giving twelve groups in all. Since bytes
     * run from -128 to 127, coordinates lie between -12.8 and 12.7; e.g. -120, 17, -33 becomes
     * (-12.0, 1.7, -3.3). The first group repeats one point for all six lanes, and the last group
     * is identical to the third.
     */
    byte spawnPoints[ ] = new byte[] { // x, y, z in tenths: six lanes a level
/* 0*/-120,17,-33,-120,17,-33,-120,17,-33,-120,17,-33,-120,17,-33,-120,17,-33,
        -30,30,-50,-60,30,0,-30,30,50,30,30,50,60,30,0,30,30,-50,-60,40,70,-90,40,70,-90,40,40,90,40,-60,90,40,-90,60,40,-90,
        100,41,120, 100,41,120, 100,41,120, 100,41,120, 100,41,120, 100,41,120, -70,30,-110,-120,30,0,-70,30,110,70,30,110,120,
        30,0,70, 30,-110, -120,20,-10,-120,20,-50,-120,20,-30,120,20,20,120,20,40,120,20,60, 81,12,41,81,12,41,81,12,41,81,12,
        41,81,12,41,81,12,41, -70,40,-110,-120,40,0,-70,40,110,70,40,110,120,40,0,70,40,-110,100,40,70,-117,40,60,-120,40,40,
        120, 40,-66,120,40,-50,110,40,-80, -120,44,-80,-120,44,-80,-120,44,-80,-120,44,-80,-120,44,-80,-120,44,-80, 18,30,-37,
        -26,30,0,-15,30,56,41,30,77,86,30,40,75,30,-16, -60,40,70,-90,40,70,-90,40,40,90,40,-60,90,40,-90,60,40,-90 };
    /**
     * One byte per lane and six per level, twelve groups in all, each multiplied by 5 to get
     * degrees: -18 gives -90 and 6 gives 30. Like spawnPoints, the first group uses one value
     * throughout and the last group matches the third.
     */
    byte spawnHeadings[] = new byte[] { // in steps of 5 degrees: six lanes a level
/* 0*/-18,-18,-18,-18,-18,-18,6,18,29, -28,-17,-7,-8,-8,-8,28,28,28, 2,2,2,2,2,2,-30,-18,-7,7,18,30,-20,-20,-20,16,16,16,8,8,
                                       8,8,8,8, -30,-18,-7,7,18,30,-10,-13,-13,23,22,24,-36,-36,-36,-36,-36,-36, -33,-22,-10,3,14,
                                       25,-8,-8,-8,28,28,28 };


    /**
     * Ordered by level and then by kind, so the kind is index % 3 and the level is index / 3 + 1;
     * e.g. index 7 is Deathmatch 3.
     */
    String[] missionNames = {"Flycraft 1","Deathmatch 1","Defensive 1",
                                                "Flycraft 2","Deathmatch 2","Defensive 2",
                                                "Flycraft 3","Deathmatch 3","Defensive 3",
                                                "Flycraft 4","Deathmatch 4","Defensive 4",};

    /**
     * Seven planes; each per-plane array below has seven entries.
     */
    String planeNames[] = {
      "Fokker D-VII",
      "Fokker E-III",
      "Sopwith Triplane",
      "Albatros D-III",
      "Fokker Dr.1",
      "Sopwith Camel",
      "Prototype",
    };

// cruise speeds
    float cruiseSpeeds[] = new float[]{
      0.050f,
      0.039f,
      0.047f,
      0.043f,
      0.041f,
      0.047f,
      0.059f,
    };

    // degrees a frame
    float bankRates[] = {
      7.6f,
      6.5f,
      8.0f,
      7.0f,
      8.4f,
      7.4f,
      10.0f,
    };

    /**
     * Same seven-entry layout as bankRates; the last entry holds the highest value of the column.
     */
    float pitchRates[] = {
      5.2f,
      5.6f,
      5.8f,
      4.8f,
      5.6f,
      5.4f,
      6.0f,
    };

    /**
     * Unlike the other rate tables, the last entry here is not the highest; entry 1 ties it at 4.8
     * against 4.0.
     */
    float levelRates[] = {
      3.8f,
      4.8f,
      2.7f,
      4.0f,
      2.8f,
      3.6f,
      4.0f,
    };

    /**
     * The last entry, 7.0, is the highest turn rate, as in the other speed and rate tables.
     */
    float turnRates[] = {
      5.5f,
      5.0f,
      6.0f,
      5.2f,
      5.8f,
      5.4f,
      7.0f,
    };

    float accelerations[] = {
      0.00060f,
      0.00040f,
      0.00048f,
      0.00058f,
      0.00042f,
      0.00048f,
      0.00080f,
    };

    int hitPoints[] = {
      110,
      100,
      120,
      140,
      120,
      110,
      200,
    };

    /**
     * Stored as bytes, so each burn value must stay between -128 and 127.
     */
    byte fuelBurns[] = {
      6,
      3,
      4,
      5,
      6,
      4,
      3,
    };

    /**
     * Float per plane; the last entry, 7.0, is the highest.
     */
    float ceilings[] = {
      5.9f,
      5.0f,
      6.25f,
      5.5f,
      6.0f,
      6.4f,
      7.0f,
    };

    int maxAmmo[] = {
      160,
      250,
      200,
      180,
      220,
      160,
      300,
    };

    /**
     * Three values with a trailing comma, which Java allows; not laid out per plane.
     */
    short turretHealths[] = {500,750,1000,};

    /**
     * Resource paths for each plane's detailed model, with lowModelPaths holding the reduced
     * versions in the same order. The path digits do not follow index order: entry 0 uses P2 and
     * entry 4 uses P1.
     */
    String[] highModelPaths = {
      "/oP2h",
      "/oP4h",
      "/oP3h",
      "/oP5h",
      "/oP1h",
      "/oP6h",
      "/oP7h",
    };

    String[] lowModelPaths = {
      "/oP2m",
      "/oP4m",
      "/oP3m",
      "/oP5m",
      "/oP1m",
      "/oP6m",
      "/oP7m",
    };
    /**
     * Filled by calling buildElevatorIds once, when the interface is initialised; the explicit
     * public final static modifiers match what interface fields get anyway.
     */
    public final static int elevatorIds[] = buildElevatorIds();

    /**
     * Static interface method, implicitly public, which builds a new seven-entry array on each
     * call; only the array made at initialisation is kept in elevatorIds.
     */
    static int[] buildElevatorIds(){
      return new int[]{
          46731237,
          46731299,
          46731268,
          46731330,
          46731206,
          46731361,
          46731392
        };

    }
    /**
     * Seven fixed integers, the same count as elevatorIds, stored as written with no arithmetic
     * applied.
     */
    int rudderIds[] = new int[]{
      46731250,
      46731312,
      46731281,
      46731343,
      46731219,
      46731374,
      46731405,
    };
    
    // models
    String modelPaths[] = new String[]{
      "/zA01",
      "/zB01",
      "/zC01",
      "/zA02",
      "/zB02",
      "/zC02",
      "/zA03",
      "/zB03",
      "/zC03",
      "/zA04",
      "/zB04",
      "/zC04",
    };

    // textures
    String texturePaths[][] = new String[][]{
      {"/xA1a"},
      {"/xB1a"},
      {"/xC1a","/xC1b"},
      {"/xA2a"},
      {"/xB2a"},
      {"/xC2a","/xC2b"},
      {"/xA3a"},
      {"/xB3a"},
      {"/xC3a","/xC3b"},
      {"/xA4a"},
      {"/xB4a"},
      {"/xC4a","/xC4b"},
    };
    /**
     * mission briefings
     */
    String missionBriefings[] = {
            "Fly through all rings by ",
            "Destroy all enemies",
            "Destroy ~enemy& turret and try to defend own",
            "",
            "",
            "",
            "&(3 vs 2)",
            "&(2 vs 2)",
            "&(2 vs 3)",
            "light ",
            "",
            "heavy ",
    };
    /**
     * point Values
     */
    byte pointValues[] = new byte[]{
      95,
      90,
      95,
      70,
      15,
      10,
      0,
    };

    /**
     * Seven bytes, the same count as pointValues and the plane tables, each within byte range.
     */
    byte rankValues[] = new byte[]{
      13,
      10,
      15,
      13,
      15,
      12,
      11,
    };

    /**
     * Fourteen shorts; the rows of three are only source layout, and the last row holds two
     * values.
     */
    short[] ringPositions = new short[]{
      49,58,86,
      68,110,151,
      68,115,156,
      15,13,15,
      12,11,
    };

    String[] loadingTips = new String[]{
      "The first bomb ever dropped from an airplane in Libya in 1911. In 1914, Parisians watching the regular bombing of Paris dubbed them `the Six-o-Clock Taubs`",
      "The Fokker E.I - called the Eindecker or `one wing` - was the first great warplane with synchronization gear, designed by the Dutch airplane designer Anthony Fokker",
      "The Aprill of 1917 went down in history as 'Bloody April'. Only for a period from the first of April up to the fifth of May in 1917 Britain had lost more than 300 planes",
      "Antony Fokker has contrived the synchronizer gear, which could allow shooting from machinegun through the rotated propeller. This innovation stipulated greatly the advantage of German pilots in the air during the first world war",
      "Reynold Pfalts was the mane creator for Fokker, who did not understand anything in mathematics and calculations, but he had an astonishing feeling. Only because of him more than 40 models of planes have been created",
      "During the time of World War I 3500 fighters Fokker D-VII were produced, and after the war they have been produced for a long time in Holland, where Fokker himself had managed to escape with his enterprise",
      "During World War I German fighter Fokker Dr.I was among the most famous and exceptional planes as for its parameters",
      "The first two produced Fokker DR.I planes were put to the test, in which the best aces, such as Manfred fon Rikhtgofen and Verner Voss participated",
      "The best German pilots flied on Fokker Dr.I, but the machine of baron fon Rikhtgofen have become the most famous, which was painted red. That is why the plane has got the name 'The red baron'",
      "The Fokker Scourge was a term press in the summer of 1915 during World War I. This term described an important advantage over other Allied aircraft",
      "Sopwitch Camel, was the most famous English fighter of World War I. The pilots, who flied on these machines, have brought down during the years of the War more than 2500 hostile aircrafts",
      "The chief designer of the company 'Sopwich' Herbert Smith decided to use wings with a small chord, owing to which the pilot\u2019s field of vision has grown considerably. 'Sopwith Triplane' was the result of such innovations",
      "The number of World War I casualties, both military and civilian, was over 40 million \u2014 20 million deaths and 21 million wounded",
      "Max Immelmann was the first pilot to be awarded the Pour le Merite, Germany's highest military honour. Immelmann has a squadron named after him in the present day Luftwaffe, the German Air Force",
      "The two most famous Eindecker pilots were Oswald Boelcke and Max Immelmann, both of Feldflieger Abteilung 62, who scored their first kills in E.Is in August of 1915",
      "Best flying aces in World War I: Manfred von Richthofen `the Red Baron` (Germany) - 80 victories, Rene Fonck (France) - 75, Edward `Mick` Mannock - 73, Billy Bishop (Canada) - 72, Ernst Udet (Germany) - 62",
      "The term `ace in a day` is used to designate a fighter pilot who has shot down five or more airplanes in a single day",
      "In 1923 Anthony Fokker moved to the United States, where he established an American branch of his company, the Atlantic Aircraft Corporation, renamed in 1927 to Fokker Aircraft Corporation of America",
      "The Sopwith Aviation Company was founded by Thomas Sopwith, in June of 1912. During the First World War, the company made more than 16,000 aircraft",
      "A `dogfight` is aerial combat between fighter aircraft. The term originated during World War I",
      "Oswald Boelcke was the first to analyze the tactics of aerial warfare, resulting in a set of rules known as the Dicta Boelcke. Many of Boelcke's concepts, conceived in 1916, are still applicable today",
      "At the earliest stage of battle aviation, pilots threw at each other bricks grenades, even ropes in order to tie around the propeller of the hostile aircraft",
      "The Il'ya Muromets was an aircraft created in 1912, designed by the Russian airplane designer Igor Sikorsky. The aircraft was the world's first four-engine strategic bomber",
      "Don\u2019t forget about the possibility to change again the control in the game. For that go at the menu 'Options' and choose the item 'Redefine keys'",
      "You can change the quality of graphics in the menu 'Options' \u2013 choose 'Low' for increasing perfomance, or 'High' for the higher graphics quality",
      "Don\u2019t forget to pick up bonuses during the fight. It will help to restore your plane, replace the supply of ammunition and fuel",
      "The little triangles along the perimeter of the screen are the targets indicators. Green means 'ally', red \u2013 'enemy'",
      "Pay attention to the device reading in the low part of the screen. Don\u2019t forget that if the plane rises too high, it can fall down in the spin",
      "On the round radar all playing objects are indicated: allies \u2013 in green, enemies \u2013 in red colour. The turrets are indicated by thicker point",
      "Try to fight with 'real' opponents on Bluetooth. The simultaneous game for 6 players is maintained",
      "While attacking the hostile gun do not forget to use bombs. The key for bomb dropping, on default [1], you can redefine at 'Options'",
      "While creating the game on Bluetooth, do not forget to add the 'bots' into the game. Select the number of the team and the level of difficulty on them",
      "Receive gold medals for completing of all missions and the secret aircraft will be opened for you",
      "The colour of the halo around the bonus will help you to define its type: red \u2013 repairing, yellow \u2013 ammunition, green \u2013 fuel, blue \u2013 bomb",
    };

}
