/*
 * Writes the product group hierarchy as a flat remittance, repeated once per branch.
 * gerarRegistrosGrupo loads a map from each top-level HierarquiaGrupoProduto to its child groups.
 * For every Filial it then emits a record for each parent, followed by records for that parent's
 * children, and closes the branch with one extra fixed record. Parents come out in HashMap
 * iteration order, which need not match load order, while children keep their list order.
 */
package br.telnerio.commons.modulo.integracao.integracaomercafacil.arquivos;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.modulo.integracao.IntegracaoArquivo;
import br.telnerio.commons.modulo.integracao.arquivo.ArquivoRemessaIntegracao;
import br.telnerio.commons.modulo.integracao.arquivo.Registro;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class IntegracaoMercaFacilGrupoProduto implements IntegracaoArquivo {

    private List<Filial> filiais;

    public IntegracaoMercaFacilGrupoProduto(List<Filial> filiais) {
        this.filiais = filiais;
    }

    @Override
    public ArquivoRemessaIntegracao geraRemessa() throws UnicoMensagemUsuarioException {
        ArquivoRemessaIntegracao remessa = new ArquivoRemessaIntegracao();
        gerarRegistrosGrupo(remessa);
        return remessa;
    }

    @Override
    public void importaArquivo() {
    }

    @Override
    public void visualizaArquivo() {

    }

    @Override
    public String getNomeArquivo() {
        return XorStringDecoderB.decode("");
    }

    private void gerarRegistrosGrupo(ArquivoRemessaIntegracao remessa) throws UnicoMensagemUsuarioException {
        // The hierarchy is read once and reused for every branch. For example, 2 branches and 3
        // parents with 2 children each give 3 + 6 + 1 = 10 records per branch, 20 in total.
        HashMap<HierarquiaGrupoProduto, List<HierarquiaGrupoProduto>> hierarquias = HierarquiaGrupoProdutoRN.getInstance().buscaHierarquiaMercaFacil();
        for (Filial filial : filiais) {
            for (Map.Entry<HierarquiaGrupoProduto, List<HierarquiaGrupoProduto>> hierarquia : hierarquias.entrySet()) {
                Registro registro = new Registro(XorStringDecoderB.decode(""), "");
                // Here the branch code goes through add rather than addComoNumero, with a trailing
                // 10 instead of the 20 used for branch fields in the other files.
                registro.add("", 0, 0, filial.getCodigo(), 10);
                // Parent codes only have their ends trimmed. Child codes go through formataCodigo,
                // which also removes inner spaces.
                registro.add(XorStringDecoderB.decode(""), 0, 0, hierarquia.getKey().getCodigo().trim(), 10);
                registro.addSemSeparador(XorStringDecoderB.decode(""), 0, 0, hierarquia.getKey().getNome(), 100);
                remessa.add(registro);
                // A parent with a null or empty child list still gets its own record; only the
                // child loop is skipped.
                if (!Util.listNullOrEmpty(hierarquia.getValue())) {
                    for (HierarquiaGrupoProduto grupoProduto : hierarquia.getValue()) {
                        Registro registroProduto = new Registro(XorStringDecoderB.decode(""), "");
                        registroProduto.add("", 0, 0, filial.getCodigo(), 10);
                        registroProduto.add(XorStringDecoderB.decode(""), 0, 0, formataCodigo(grupoProduto.getCodigo()), 10);
                        registroProduto.addSemSeparador(XorStringDecoderB.decode(""), 0, 0, grupoProduto.getNome(), 100);
                        remessa.add(registroProduto);
                    }
                }
            }
            // After all groups of a branch, one more record with fixed values is appended. Its
            // middle field takes 19 rather than the 10 used for group codes.
            Registro registroProduto = new Registro(XorStringDecoderB.decode(""), "");
            registroProduto.add("", 0, 0, filial.getCodigo(), 10);
            registroProduto.add(XorStringDecoderB.decode(""), 0, 0, XorStringDecoderB.decode(""), 19);
            registroProduto.addSemSeparador(XorStringDecoderB.decode(""), 0, 0, XorStringDecoderB.decode(""), 100);
            remessa.add(registroProduto);


        }

    }


    @Deprecated
    private Registro getHierarquia(Filial filial, HierarquiaGrupoProduto hierarquia, List<HierarquiaGrupoProduto> grupoProdutos) {
        Registro registro = new Registro(XorStringDecoderB.decode(""), "");
        registro.add("", 0, 0, filial.getCodigo(), 10);
        registro.add(XorStringDecoderB.decode(""), 0, 0, hierarquia.getCodigo().trim(), 10);
        if (!Util.listNullOrEmpty(grupoProdutos)) {
            registro.add(XorStringDecoderB.decode(""), 0, 0, hierarquia.getNome(), 100);
        } else {
            registro.addSemSeparador(XorStringDecoderB.decode(""), 0, 0, hierarquia.getNome(), 100);
        }
        int i = 0;
        for (HierarquiaGrupoProduto grupoProduto : grupoProdutos) {
            i++;
            registro.add(XorStringDecoderB.decode(""), 0, 0, formataCodigo(grupoProduto.getCodigo()), 10);
            if (grupoProdutos.size() == i) {
                registro.addSemSeparador(XorStringDecoderB.decode(""), 0, 0, grupoProduto.getNome(), 100);
            } else {
                registro.add(XorStringDecoderB.decode(""), 0, 0, grupoProduto.getNome(), 100);
            }
        }
        return registro;
    }

    /**
     * Removes every space, inner ones included; for example "01 02 " becomes "0102". A null code
     * throws NullPointerException.
     */
    private String formataCodigo(String codigo) {
        return codigo.replace(" ", "");
    }
}
