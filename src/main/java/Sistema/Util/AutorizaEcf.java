/*
 * Standalone entry point that builds authorization data for one fiscal printer from fixed values
 * and stores a derived password for it. It joins the model id, serial number and GT formatted with
 * two decimals, appends a character-sum check value and encrypts the result with
 * Encryption.encrypt64. The encrypted password is then saved through
 * ImpressoraFiscalControle.grava together with the serial, model, GT, the current year and month,
 * MD5 and PAF version.
 */
package Sistema.Util;

import Requisitos.DadosPafEcf;
import Requisitos.Utils.ImpressoraFiscalControle;

import Sistema.Model.PagamentoFechamentoCupom;
import Sistema.evlarix.ContaStruct;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;

import java.math.BigDecimal;
import java.time.LocalDate;

import evdemex.DadosAutorizacaoEcf;
import evdemex.Genexus.Encryption;
import evdemex.ModeloEcf;

/**
 * Classe para emitir senhas para assinar o novo parâmetro da impressora
 * fiscal
 *
 */
public class AutorizaEcf {

    public static void main(final String[] args) {
        String dados;
        final DadosAutorizacaoEcf ecf;
        ecf = new DadosAutorizacaoEcf();
        ecf.setNumeroSerie(ContaStruct.decodifica(""));
        ecf.setCnpj(PagamentoFechamentoCupom.decodifica(""));
        ecf.setRazoSocial("");
        ecf.setModeloEcf(ModeloEcf.BEMATECH_CV0909);
        ecf.setModelo(ContaStruct.decodifica(""));
        ecf.setFabricante(PagamentoFechamentoCupom.decodifica(""));
        ecf.setCro(1);
        // The BigDecimal constructor throws NumberFormatException if the decoded text is not a
        // number.
        ecf.setGt(new BigDecimal(ContaStruct.decodifica("")));
        ecf.setObservacao(PagamentoFechamentoCupom.decodifica(""));
        ecf.setVersaoPaf(DadosPafEcf.VERSAO);
        ecf.setMd5("");

        dados = ContaStruct.decodifica("") + 
                ecf.getModeloEcf().getId() + 
                PagamentoFechamentoCupom.decodifica("") + 
                ecf.getNumeroSerie() + 
                ContaStruct.decodifica("") + 
                Util.formataNumero(ecf.getGt(), PagamentoFechamentoCupom.decodifica(""), 2);

        // soma dos códigos dos caracteres, usada como verificador
        int soma = 0;
        // k trails j: each pass adds one character code and then sets k to j, so every index is
        // read once; for "AB" the sum is 65 + 66 = 131.
        for (int k = 0, j = 0; k < dados.length(); k = j) {
            soma += dados.charAt(j++);
        }
        // The sum is appended in decimal after a separator so whoever decrypts can recompute and
        // compare it.
        dados += ContaStruct.decodifica("") + soma;
        
        final String senhaCodificada = Encryption.encrypt64(dados, PagamentoFechamentoCupom.decodifica(""));
        
        // Year and month come from the clock at run time, so running in another month records a
        // different LMF period.
        final LocalDate data = DataHoraFactory.getData();
        final ImpressoraFiscalControle controle = new ImpressoraFiscalControle();
        controle.setNumeroSerie(ecf.getNumeroSerie());
        controle.setModelo(ecf.getModelo());
        controle.setSenha(senhaCodificada);
        controle.setGtAtual(ecf.getGt());
        controle.setAnoLmf(data.getYear());
        controle.setMesLmf(data.getMonthValue());
        controle.setMd5(ecf.getMd5());
        controle.setVersaoPaf(ecf.getVersaoPaf());
        controle.grava();
        
    }
}
