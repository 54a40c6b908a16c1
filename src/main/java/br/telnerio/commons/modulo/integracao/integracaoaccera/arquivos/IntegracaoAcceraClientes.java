/*
 * Builds the customer remittance file for the integration. It asks EntidadeRN for the customers to
 * report up to dataFinal, then writes a header carrying matriz and the creation date, one value
 * record per customer, and a footer. The header, value-record and footer builders are inherited
 * from IntegracaoAcceraBase, and every field label and pattern is decoded at run time. When no
 * customer is found, geraRemessa returns null rather than a file holding only a header and footer,
 * so callers must read null as nothing to send.
 */
package br.telnerio.commons.modulo.integracao.integracaoaccera.arquivos;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.modulo.integracao.arquivo.ArquivoRemessaIntegracao;
import br.telnerio.commons.modulo.integracao.arquivo.Registro;
import br.telnerio.commons.modulo.integracao.enuns.TipoData;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.integracao.integracaoaccera.pojo.ClienteAccera;

import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderB;

/** Arquivo de clientes da integração: os clientes cadastrados ou alterados até a data final. */
public class IntegracaoAcceraClientes extends IntegracaoAcceraBase {

    /**
     * Passed to the header builder, and its CNPJ is the first field of every customer record.
     * Nothing here checks it for null, so a null matriz throws NullPointerException at the latest
     * when the first record reads its CNPJ.
     */
    private final Filial matriz;
    /**
     * The only date bound given to the customer query. This class has no lower bound, so which
     * customers come back is decided entirely inside
     * EntidadeRN.buscarListaClientesIntegracaoAccera.
     */
    private final LocalDate dataFinal;

    public IntegracaoAcceraClientes(Filial matriz, LocalDate dataFinal) {
        this.matriz = matriz;
        this.dataFinal = dataFinal;
    }

    @Override
    public String getPrefixoArqquivo() {
        return XorStringDecoderB.decryptWithFixedKey("");
    }

    @Override
    public ArquivoRemessaIntegracao geraRemessa() throws UnicoMensagemUsuarioException {
        // Selection rules such as active, changed or registered customers live in the EntidadeRN
        // singleton; this class only formats what it returns.
        List<ClienteAccera> clientes = EntidadeRN.getInstance().buscarListaClientesIntegracaoAccera(dataFinal);
        // A null or empty list ends the run before any record is created, which is why the header
        // is never written on its own.
        if (Util.listNullOrEmpty(clientes)) {
            return null;
        }
        ArquivoRemessaIntegracao arquivo = new ArquivoRemessaIntegracao();
        // The order is header, then value records, then footer; adding records outside this order
        // would place them after the footer.
        arquivo.add(getRegistroCabecalhoComFilialDataCriacao(XorStringDecoderB.decryptWithFixedKey(""), matriz));
        for (ClienteAccera cliente : clientes) {
            arquivo.add(getRegistro(cliente));
        }
        arquivo.add(getRegistroRodape());
        return arquivo;
    }

    /**
     * Turns one customer into one value record. Each add call takes a decoded label, two zero
     * ints, the value and a maximum width. The columns are positional, so reordering these calls
     * changes the file layout.
     */
    private Registro getRegistro(ClienteAccera cliente) {
        Registro registro = getRegistroValor(XorStringDecoderB.decryptWithFixedKey(""));
        // Tags the record with the customer code wrapped between two decoded pieces through
        // setSufixoCritica, tying anything reported about this record to that customer.
        registro.setSufixoCritica(XorStringDecoderB.decryptWithFixedKey("") + cliente.getCodigo() + XorStringDecoderB.decryptWithFixedKey(""));
        // Digits of the head office CNPJ go through Util.apenasNumeros into 18 positions. A
        // 14-digit CNPJ fits with room to spare.
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, Util.apenasNumeros(matriz.getCnpj()), 18);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, cliente.getCodigo(), 18);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, Util.apenasNumeros(cliente.getCnpjCpf()), 18);
        // Free-text columns such as names and address pass an extra false argument; the
        // numeric-only columns above use the shorter overload.
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, cliente.getRazaoSocial(), 60, false);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, cliente.getNome(), 60, false);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, cliente.getSiglaPais(), 3, false);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, cliente.getEstado(), 2, false);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, cliente.getCidade(), 50, false);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, cliente.getBairro(), 50, false);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, cliente.getEndereco(), 60, false);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, Util.apenasNumeros(cliente.getCep()), 8);
        // Registration date in TipoData.AAAAMMDD form: four year digits, two month digits and two
        // day digits fill exactly the 8 positions given.
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, cliente.getDataCadastro(), TipoData.AAAAMMDD, 8, true, false);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, cliente.getContato(), 40, false);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, cliente.getNomeVendedor(), 40, false);
        // Status is written into a single position, so a longer status string must fit in one
        // character.
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, cliente.getStatus(), 1, false);
        // Closes the record with the current date from DataHoraFactory, formatted by a decoded
        // pattern into 8 positions. It is the only field added through addSemSeparador, and the
        // other generators end their records the same way.
        registro.addSemSeparador(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, Util.formataDataHora(DataHoraFactory.getData(), XorStringDecoderB.decryptWithFixedKey("")), 8);
        return registro;
    }
}
