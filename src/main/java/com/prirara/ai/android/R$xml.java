package com.prirara.ai.android;

/**
 * XML resource IDs, held as constants only. The private constructor prevents instances.
 */
public final class R$xml {
  public static final int backup_rules = 2132148224;

  public static final int data_extraction_rules = 2132148225;

  public static final int download_path = 2132148226;

  public static final int network_security_config = 2132148229;

  private R$xml() {}
}
