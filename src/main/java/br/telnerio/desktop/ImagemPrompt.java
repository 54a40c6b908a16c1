/*
 * Prompt field for CadastroImagem records whose controller comes from CadastroImagemRN for the
 * current Contexto session.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.CadastroImagem;
import br.telnerio.commons.modulo.cadastros.regranegocio.CadastroImagemRN;

import unnamed.XorStringDecoderA;

public class ImagemPrompt extends UnicoPromptTextField<CadastroImagem, CadastroImagemRN> {

  public ImagemPrompt() {
    super(14, XorStringDecoderA.decode(""));
    // Bound once in the constructor, so a session must exist before instantiation.
    setPromptControler(CadastroImagemRN.getInstance().getPrompt(Contexto.getInstance().getSessao()));
  }

}
