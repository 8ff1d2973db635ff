/*
 * Keeps the ids, parent and factory set once by the constructor, with no setters. Each contents
 * call resolves the URL afresh and reads through the shared cache, so nothing is stored here.
 * getEntity creates children that share the factory and point back to this entity. Resolution
 * climbs that parent chain, so relative ids inside a nested entity resolve against that entity.
 */
package com.ralnonor.xml.io;

import com.ralnonor.util.Misc;
import com.ralnonor.xml.schema.IExternalEntity;
import com.ralnonor.xml.schema.UnknownPublicIdentifierException;

import java.io.IOException;

/**
 * An external entity named by a public and a system id. A system id is resolved against the
 * parent entity; a public id alone is looked up in DTDIdStore. Contents are read through
 * DocumentCache with this entity's reader factory.
 */
public class ExternalEntity implements IExternalEntity
{
   private String                 fPublicId;
   private String                 fSystemId;
   private IExternalEntity        fParent;
   private IDocumentReaderFactory fFactory;

   public ExternalEntity
     (String publicId, String systemId, IExternalEntity parent, IDocumentReaderFactory factory)
   {
      fPublicId = publicId;
      fSystemId = systemId;
      fParent = parent;
      fFactory = factory;
   }

   public String getStringContents() throws IOException
   {
      StringBuffer sb = new StringBuffer();
      getContents(sb);
      return sb.toString();
   }

   public void getContents(StringBuffer sb) throws IOException
   {
      // getAbsUrl is evaluated before the cache is called, so an entity with only an unregistered
      // public id throws UnknownPublicIdentifierException and the cache is never reached.
      DocumentCache.getCache().getContents(sb, getPublicId(), null, getAbsUrl(), getFactory());
   }

   public char[] getContents() throws IOException
   {
      return DocumentCache.getCache().getContents(getPublicId(), null, getAbsUrl(), getFactory());
   }

   public String getPublicId()
   {
      return fPublicId;
   }

   public String getSystemId()
   {
      return fSystemId;
   }

   public String getAbsUrl() throws UnknownPublicIdentifierException
   {
      // A system id takes precedence over a public id. With a parent, the id resolves against the
      // parent's own absolute URL, which may itself throw; example: b.ent under file:/d/a.dtd
      // gives file:/d/b.ent.
      if (fSystemId != null)
         return Misc.getAbsUrl(fSystemId, fParent == null ? null : fParent.getAbsUrl());

      String sysid = DTDIdStore.getStore().getSysId(fPublicId);
      // A missing mapping throws instead of returning null, so callers always get a URL or an
      // exception.
      if (sysid == null)
         throw new UnknownPublicIdentifierException("No system id for public id " + fPublicId);

      return sysid;
   }

   public IDocumentReaderFactory getFactory()
   {
      return fFactory;
   }

   public IExternalEntity getEntity(String publicId, String systemId)
   {
      // The child keeps this entity as its parent, which its getAbsUrl later uses as the base.
      return new ExternalEntity(publicId, systemId, this, fFactory);
   }

   public IExternalEntity getParent()
   {
      return fParent;
   }
}
