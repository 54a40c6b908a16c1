/*
 * Turns a list of Filial objects into a remittance with one Registro per branch. geraRemessa
 * creates the empty ArquivoRemessaIntegracao, geraRegistroFilial walks filiais in list order, and
 * getRegistroFilial builds each record field by field. The only state is the filiais list set in
 * the constructor, so the output reflects whatever that list holds when geraRemessa is called.
 */
package br.telnerio.commons.modulo.integracao.integracaomercafacil.arquivos;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.TipoTelefone;
import br.telnerio.commons.modulo.integracao.IntegracaoArquivo;
import br.telnerio.commons.modulo.integracao.arquivo.ArquivoRemessaIntegracao;
import br.telnerio.commons.modulo.integracao.arquivo.Registro;

import java.util.List;

import unnamed.XorStringDecoderB;

public class IntegracaoMercaFacilFilial implements IntegracaoArquivo {

    /**
     * Read only when geraRemessa runs. An empty list yields a remittance with no records, and a
     * null one makes the for-each throw NullPointerException.
     */
    private List<Filial> filiais;

    public IntegracaoMercaFacilFilial(List<Filial> filiais) {
        this.filiais = filiais;
    }

    @Override
    public ArquivoRemessaIntegracao geraRemessa() throws UnicoMensagemUsuarioException {
        ArquivoRemessaIntegracao remessa = new ArquivoRemessaIntegracao();
        geraRegistroFilial(remessa);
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

    private void geraRegistroFilial(ArquivoRemessaIntegracao arquivo) throws UnicoMensagemUsuarioException {
        for (Filial filial : filiais) {
            arquivo.add(getRegistroFilial(filial));
        }
    }

    /**
     * Fields are appended in a fixed sequence: code, name, CNPJ, address parts, CEP, phone, a
     * blank slot, email and responsible person. That call sequence is the record's field order, so
     * reordering the calls changes the output. Only the final field goes through addSemSeparador.
     */
    private Registro getRegistroFilial(Filial filial) throws UnicoMensagemUsuarioException {
        Registro registro = new Registro(XorStringDecoderB.decode(""), "");
        registro.addComoNumero(XorStringDecoderB.decode(""), 0, 0, filial.getCodigo(), 20);
        registro.add(XorStringDecoderB.decode(""), 0, 0, filial.getNome(), 100);
        registro.addComoNumero(XorStringDecoderB.decode(""), 0, 0, filial.getCnpj(), 14, true);
        registro.add(XorStringDecoderB.decode(""), 0, 0, filial.getEndereco(), 100);
        registro.add(XorStringDecoderB.decode(""), 0, 0, filial.getNumero(), 10);
        registro.add(XorStringDecoderB.decode(""), 0, 0, filial.getComplemento(), 20);
        registro.add(XorStringDecoderB.decode(""), 0, 0, filial.getBairro(), 50);
        registro.add(XorStringDecoderB.decode(""), 0, 0, filial.getCidade(), 50);
        registro.add(XorStringDecoderB.decode(""), 0, 0, filial.getEstado(), 2);
        registro.addComoNumero(XorStringDecoderB.decode(""), 0, 0, filial.getCep(), 8, true);
        // A missing or empty phone still takes its position through addBrancos, so the fields
        // after it keep their place. When a phone is present, it goes through Util.apenasNumeros,
        // and its type chooses the trailing argument: 11 for TipoTelefone.TELEFONE and 12 for any
        // other type.
        if (!Util.stringNullOrEmpty(filial.getTelefone())) {
            if (TipoTelefone.TELEFONE.getId().equals(filial.getTipoTelefone().getId())) {
                registro.addComoNumero(XorStringDecoderB.decode(""), 0, 0, Util.apenasNumeros(filial.getTelefone()), 11, true);
            } else {
                registro.addComoNumero(XorStringDecoderB.decode(""), 0, 0, Util.apenasNumeros(filial.getTelefone()), 12, true);
            }
        } else {
            registro.addBrancos(XorStringDecoderB.decode(""), 0, 0, 0);
        }
        // This blank slot is written on every record, whichever phone branch ran, ahead of the
        // email.
        registro.addBrancos(XorStringDecoderB.decode(""), 0, 0, 0);
        registro.add(XorStringDecoderB.decode(""), 0, 0, filial.getEmail(), 100);
        registro.addSemSeparador(XorStringDecoderB.decode(""), 0, 0, filial.getResponsavel(), 100);
        return registro;
    }
}
