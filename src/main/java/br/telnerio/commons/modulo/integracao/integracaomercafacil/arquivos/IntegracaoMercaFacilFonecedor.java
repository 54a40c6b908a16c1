/*
 * Builds a remittance of supplier records, one Registro per entry returned for the configured
 * branches. geraRemessa creates the ArquivoRemessaIntegracao. geraRegistrosFornecedores then
 * fetches suppliers from EntidadeRN with TipoEntidade.FORNECEDOR and passes them, together with
 * filiais, to getListaDadosIntregracao. Each resulting EntidadeAuxMercaFacil is mapped through
 * getRegistroFornecedor. Records appear in the order of that returned list.
 */
package br.telnerio.commons.modulo.integracao.integracaomercafacil.arquivos;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.integracao.arquivo.ArquivoRemessaIntegracao;
import br.telnerio.commons.modulo.integracao.arquivo.Registro;
import br.telnerio.commons.modulo.integracao.integracaomercafacil.util.EntidadeAuxMercaFacil;

import java.util.List;

import unnamed.XorStringDecoderB;

public class  IntegracaoMercaFacilFonecedor implements IntegracaoArquivoMercaFacil {

    private List<Filial> filiais;

    public IntegracaoMercaFacilFonecedor(List<Filial> filiais) {
        this.filiais = filiais;
    }

    @Override
    public ArquivoRemessaIntegracao geraRemessa() throws UnicoMensagemUsuarioException {
        ArquivoRemessaIntegracao remessa = new ArquivoRemessaIntegracao();
        geraRegistrosFornecedores(remessa);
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

    private void geraRegistrosFornecedores(ArquivoRemessaIntegracao remessa) throws UnicoMensagemUsuarioException {
        // The supplier lookup runs on every geraRemessa call, and this class keeps nothing between
        // calls.
        List<EntidadeAuxMercaFacil> entidadesAux = getListaDadosIntregracao(filiais, EntidadeRN.getInstance().buscarEntidadesMercaFacil(TipoEntidade.FORNECEDOR));
        for (EntidadeAuxMercaFacil entidadeAux : entidadesAux) {
            remessa.add(getRegistroFornecedor(entidadeAux));
        }
    }

    /**
     * Unlike the branch record, this layout starts with the entry's branch before the supplier's
     * own code. It also carries two phone fields where the branch file has one phone and a blank
     * slot. The last field, the contact, goes through addSemSeparador.
     */
    private Registro getRegistroFornecedor(EntidadeAuxMercaFacil fornecedor) throws UnicoMensagemUsuarioException {
        Registro registro = new Registro(XorStringDecoderB.decode(""), "");
        registro.addComoNumero(XorStringDecoderB.decode(""), 0, 0, fornecedor.getFilial(), 20);
        registro.addComoNumero(XorStringDecoderB.decode(""), 0, 0, fornecedor.getCodigo(), 20);
        registro.add(XorStringDecoderB.decode(""), 0, 0, fornecedor.getNome(), 100);
        registro.addComoNumero(XorStringDecoderB.decode(""), 0, 0, fornecedor.getCnpjCpf(), 14, true);
        registro.add(XorStringDecoderB.decode(""), 0, 0, fornecedor.getEndereco(), 100);
        registro.add(XorStringDecoderB.decode(""), 0, 0, fornecedor.getNumero(), 10);
        registro.add(XorStringDecoderB.decode(""), 0, 0, fornecedor.getComplemento(), 20);
        registro.add(XorStringDecoderB.decode(""), 0, 0, fornecedor.getBairro(), 50);
        registro.add(XorStringDecoderB.decode(""), 0, 0, fornecedor.getCidade(), 50);
        registro.add(XorStringDecoderB.decode(""), 0, 0, fornecedor.getEstado(), 2);
        registro.addComoNumero(XorStringDecoderB.decode(""), 0, 0, fornecedor.getCep(), 8, true);
        // Each phone is optional on its own. An empty one is replaced by addBrancos, so the second
        // phone, email and contact keep their positions. Both phones use the same trailing 11 with
        // no type check, and unlike the branch file no true flag is passed.
        if (!Util.stringNullOrEmpty(fornecedor.getTelefone1())) {
            registro.addComoNumero(XorStringDecoderB.decode(""), 0, 0, Util.apenasNumeros(fornecedor.getTelefone1()), 11);
        } else {
            registro.addBrancos(XorStringDecoderB.decode(""), 0, 0, 0);
        }
        if (!Util.stringNullOrEmpty(fornecedor.getTelefone2())) {
            registro.addComoNumero(XorStringDecoderB.decode(""), 0, 0, Util.apenasNumeros(fornecedor.getTelefone2()), 11);
        } else {
            registro.addBrancos(XorStringDecoderB.decode(""), 0, 0, 0);
        }
        registro.add(XorStringDecoderB.decode(""), 0, 0, fornecedor.getEmail(), 100);
        registro.addSemSeparador(XorStringDecoderB.decode(""), 0, 0, fornecedor.getContato(), 100);
        return registro;
    }
}
