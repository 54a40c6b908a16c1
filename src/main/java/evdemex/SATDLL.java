/*
 * JNA binds each method to the native function with the same name, so names and parameter order
 * must match the library's exports; each call returns the library's reply as text.
 */
package evdemex;

import com.sun.jna.Library;

// Funções da biblioteca do fabricante do equipamento SAT (ou do MF-e), carregada pela JNA
public interface SATDLL extends Library {

    String EnviarDadosVenda(int numeroSessao, String codigoDeAtivacao, String dadosVenda);

    String CancelarUltimaVenda(int numeroSessao, String codigoDeAtivacao, String chave, String dadosCancelamento);

    String ConsultarSAT(int numeroSessao);

    String ConsultarStatusOperacional(int numeroSessao, String codigoDeAtivacao);

    String ConsultarNumeroSessao(int numeroSessao, String codigoDeAtivacao, int cNumeroDeSessao);
}
