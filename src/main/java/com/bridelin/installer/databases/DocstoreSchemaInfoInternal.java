package com.bridelin.installer.databases;

/**
 * The installer's own view of a docstore schema's settings.
 */
public interface DocstoreSchemaInfoInternal
{
}
