/*
 * Saves one permission item for the profile whose id is given at construction, using
 * PerfilPermissaoView as its form. grava reads the event type from the form and copies the
 * matching selector's id and a composed display name into the record. It then rejects an item the
 * profile already has, and otherwise writes the record inside a transaction that it opens and
 * commits itself. getObjeto stamps the profile id on the record it returns, and grava gets its
 * record through it.
 */
package br.telnerio.desktop.modulo.cadastros.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.domain.pojo.enuns.EEventos;
import br.telnerio.commons.domain.pojo.generico.PerfilPermissao;
import br.telnerio.commons.modulo.cadastros.regranegocio.PerfilPermissaoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class PerfilPermissaoTransacao extends JanelaTransacao<PerfilPermissaoView> {

    public static final long serialVersionUID = 3738745036759918900L;
    /**
     * Profile that owns the records saved here; set once in the constructor and used both for
     * stamping records and for the duplicate check.
     */
    private Long idPerfil;

    public PerfilPermissaoTransacao(String idJanelaPai, String description, Long idPerfil) {
        super(idJanelaPai, description);
        this.idPerfil = idPerfil;
        setFormPanel(new PerfilPermissaoView());
        setRegraNegocio(PerfilPermissaoRN.getInstance());
        // Automatic transaction handling is turned off; grava instead opens and commits its own
        // transaction around the write, after the duplicate check has passed.
        this.setUsarTransacaoAoGravar(false);
    }

    @Override
    public void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
        // Goes through the override below, so the record already carries idPerfil.
        PerfilPermissao perfilPermissao = getObjeto();
        PerfilPermissaoView form = getFormPanel();
        EEventos evento = (EEventos) form.getComboTabela().getValor();
        // Supplier and client items store the entity id and a name built from the entity name, a
        // fixed text, its code and a closing text; for example, name Acme with code 15 gives Acme,
        // the fixed text, 15, then the closing text.
        if (evento == EEventos.FORNECEDOR) {
            perfilPermissao.setIdItem(form.getComboFornecedor().getValor().getId());
            perfilPermissao.setNomeItem(form.getComboFornecedor().getValor().getNome() + XorStringDecoderA.decryptWithFixedKey("") +
                    form.getComboFornecedor().getValor().getCodigo()+ XorStringDecoderA.decryptWithFixedKey(""));
        } else if (evento == EEventos.CLIENTE) {
            perfilPermissao.setIdItem(form.getComboCliente().getValor().getId());
            perfilPermissao.setNomeItem(form.getComboCliente().getValor().getNome()+ XorStringDecoderA.decryptWithFixedKey("") +
                    form.getComboCliente().getValor().getCodigo()+ XorStringDecoderA.decryptWithFixedKey(""));
        } else if (evento == EEventos.CFOP) {
            // For CFOP the id is the combo's long value, and the name joins grid column 3 and
            // column 1, the same columns the view's combo searches.
            perfilPermissao.setIdItem(form.getComboNaturezaOperacao().getValorLong());
            perfilPermissao.setNomeItem(form.getComboNaturezaOperacao().getValorFromColuna(3) + XorStringDecoderA.decryptWithFixedKey("") + 
                    form.getComboNaturezaOperacao().getValorFromColuna(1)+ XorStringDecoderA.decryptWithFixedKey(""));
        } else if (evento == EEventos.LOCAL_ESTOQUE) {
            // The remaining combo-based types share one pattern: the selected text, a fixed text,
            // the numeric value as a string, then a closing text.
            perfilPermissao.setIdItem(form.getComboLocalEstoque().getValorLong());
            perfilPermissao.setNomeItem(new StringBuilder().append(form.getComboLocalEstoque().getTextoSelecionado())
                    .append(XorStringDecoderA.decryptWithFixedKey("")).append(form.getComboLocalEstoque().getValorLong().toString())
                    .append(XorStringDecoderA.decryptWithFixedKey("")).toString());
        } else if (evento == EEventos.CONDICAO_PAGAMENTO) {
            perfilPermissao.setIdItem(form.getComboCondPagamento().getValorLong());
            perfilPermissao.setNomeItem(new StringBuilder().append(form.getComboCondPagamento().getTextoSelecionado())
                    .append(XorStringDecoderA.decryptWithFixedKey("")).append(form.getComboCondPagamento().getValorLong().toString())
                    .append(XorStringDecoderA.decryptWithFixedKey("")).toString());
        } else if (evento == EEventos.TIPO_DOC_FINANCEIRO_RECEBER) {
            perfilPermissao.setIdItem(form.getComboTipoDocumentoFinanceiroReceber().getValorLong());
            perfilPermissao.setNomeItem(new StringBuilder().append(form.getComboTipoDocumentoFinanceiroReceber().getTextoSelecionado())
                    .append(XorStringDecoderA.decryptWithFixedKey("")).append(form.getComboTipoDocumentoFinanceiroReceber().getValorLong().toString())
                    .append(XorStringDecoderA.decryptWithFixedKey("")).toString());
        } else if (evento == EEventos.TIPO_DOC_FINANCEIRO_PAGAR) {
            perfilPermissao.setIdItem(form.getComboTipoDocumentoFinanceiroPagar().getValorLong());
            perfilPermissao.setNomeItem(new StringBuilder().append(form.getComboTipoDocumentoFinanceiroPagar().getTextoSelecionado())
                    .append(XorStringDecoderA.decryptWithFixedKey("")).append(form.getComboTipoDocumentoFinanceiroPagar().getValorLong().toString())
                    .append(XorStringDecoderA.decryptWithFixedKey("")).toString());
        }
        // An event outside these branches keeps whatever idItem and nomeItem getObjeto produced;
        // the table type is set from the event in every case.
        perfilPermissao.setTipoTabela(evento.getId());
        // The profile, table type and item id are checked against existing rows before anything is
        // written; a match raises a user-facing message and nothing is saved.
        if (PerfilPermissaoRN.getInstance().existeItem(this.idPerfil, perfilPermissao.getTipoTabela(), perfilPermissao.getIdItem()))
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));

        // The transaction begins only after validation passes, and the commit directly follows
        // gravar, which runs in the window's current mode.
        ConnectionSql.inicioTransacao();
        getRegraNegocio().gravar(this.getModo(), perfilPermissao, sessao);

        ConnectionSql.commit();
    }

    @Override
    protected PerfilPermissao getObjeto() throws UnicoMensagemUsuarioException {
        // super.getObjeto builds the record from the form; the profile id is added here so that
        // every caller, grava included, receives a record already tied to the profile.
        PerfilPermissao perfilPermissao = (PerfilPermissao) super.getObjeto();
        perfilPermissao.setIdPerfil(this.idPerfil);
        return perfilPermissao;
    }

}
