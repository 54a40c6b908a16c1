/*
 * Defines a Visao subclass whose two constructor arguments and SQL text all come from
 * XorStringDecoderB.decryptWithFixedKey at runtime.
 */
package br.telnerio.commons.domain.dicionario.ia;

import br.telnerio.commons.core.sql.model.Visao;

import unnamed.XorStringDecoderB;

public class AssistenteVendaVW extends Visao
{
   public AssistenteVendaVW()
   {
      super(XorStringDecoderB.decryptWithFixedKey(""),
            XorStringDecoderB.decryptWithFixedKey(""));
   }

   @Override
   public String getSQL()
   {
      // The query text is decoded again on every call, since no field keeps it.
      return XorStringDecoderB.decryptWithFixedKey("");
   }
}
