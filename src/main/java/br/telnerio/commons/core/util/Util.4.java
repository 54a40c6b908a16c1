package br.telnerio.commons.core.util;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.apache.commons.lang.exception.ExceptionUtils;

import unnamed.XorStringDecoderB;

public class Util {

    // Descrição: Quebra o texto em no máximo 'linhas' linhas de até 'largura' caracteres
    public static List<String> formataLinhasStringComEspaco(String texto, int linhas, int largura) {
        List<String> linhasFormatadas = new ArrayList<>(linhas);

        // Se for apenas uma linha, o texto é truncado na largura
        if (linhas == 1) {
            if (texto.length() > largura) {
                linhasFormatadas.add(texto.substring(0, largura));
            } else {
                linhasFormatadas.add(texto);
            }
            return linhasFormatadas;
        }

        for (String linha : texto.split(XorStringDecoderB.decryptWithFixedKey(""))) {
            List<String> palavras = new ArrayList<>(Arrays.asList(linha.split(" ")));
            StringBuilder stringBuilder = new StringBuilder(linha.length());
            ListIterator<String> listIterator = palavras.listIterator();

            while (listIterator.hasNext()) {
                String palavra = listIterator.next();
                int length = palavra.length();
                if (length > largura) {
                    String str1 = palavra.substring(0, largura);
                    String str2 = palavra.substring(largura);
                    listIterator.set(str1);
                    listIterator.add(str2);
                }
            }

            for (String palavra : palavras) {
                int wordLength = palavra.length();
                if (stringBuilder.length() + wordLength > largura) {
                    linhasFormatadas.add(stringBuilder.toString());
                    stringBuilder = new StringBuilder();
                }
                stringBuilder.append(palavra);
                if (stringBuilder.length() < largura) {
                    stringBuilder.append(" ");
                }
            }

            if (stringBuilder.length() > 0) { // Significa que não fechou uma linha
                linhasFormatadas.add(stringBuilder.toString());
            }
        }

        if (linhasFormatadas.size() > linhas) {
            List<String> linhasFinal = new ArrayList<>(linhas);
            for (int i = 0; i < linhas; i++) {
                linhasFinal.add(linhasFormatadas.get(i));
            }
            linhasFormatadas = linhasFinal;
        }

        return linhasFormatadas;
    }

    public static <E> List<E> array2List(Object[] vetor) {
        if (vetor == null) {
            return null;
        } else {
            List<E> lista = new ArrayList<>();

            for (Object e : vetor) {
                lista.add((E) e);
            }

            return lista;
        }
    }

    public static String array2String(Object[] vetor, String separador) {
        if (arrayNullOrEmpty(vetor)) {
            return "";
        } else {
            return Stream.of(vetor).map(Object::toString).collect(Collectors.joining(separador));
        }
    }

    public static <E> E[] lista2Array(Class<E> classe, List<E> lista) {
        if (lista == null) {
            return null;
        } else {
            Object[] array = (Object[]) Array.newInstance(classe, lista.size());

            for (int i = 0; i < lista.size(); ++i) {
                array[i] = lista.get(i);
            }

            return (E[]) array;
        }
    }

    // Descrição: Converte um Collection para List, removendo os elementos da coleção de origem
    public static <E> List<E> criarLista(Collection<E> lista) {
        List<E> listaDevolver = new ArrayList<>(lista.size());
        Iterator<E> iterator_e;

        for (Iterator<E> iterator = iterator_e = lista.iterator(); iterator.hasNext(); iterator = iterator_e) {
            listaDevolver.add(iterator.next());
            iterator.remove();
        }

        return listaDevolver;
    }

    // Descrição: Capitaliza a String. ex: 'nome pessoa'=>'Nome pessoa'
    public static String capitalizarString(String string) {
        if (string != null && string.length() > 0) {
            char[] chars = string.toCharArray();
            chars[0] = Character.toTitleCase(chars[0]);
            return new String(chars);
        } else {
            return string;
        }
    }

    // Descrição: Grava um objeto em um arquivo
    public static void gravarObjetoSerializadoEmArquivo(Object objeto, String nomeArquivo) {
        ObjectOutputStream oos = null;

        try {
            oos = new ObjectOutputStream(new FileOutputStream(nomeArquivo));
            oos.writeObject(objeto);
        } catch (IOException ex) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), ex);
        } finally {
            try {
                if (oos != null) {
                    oos.close();
                }
            } catch (IOException ex) {
                throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), ex);
            }
        }
    }

    // Descrição: Gravar objeto serializado em um array de bytes
    public static byte[] serializarObjeto(Object objeto) {
        byte[] bOut;
        try (ByteArrayOutputStream fos = new ByteArrayOutputStream()) {
            new ObjectOutputStream(fos).writeObject(objeto);
            bOut = fos.toByteArray();
        } catch (IOException ex) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), ex);
        }

        return bOut;
    }

    // Descrição: Retorna um objeto armazenado em um arquivo
    public static <E> E getObjetoSerializadoDeArquivo(String nomeArquivo) throws UnicoMensagemUsuarioException {
        File file = new File(nomeArquivo);

        if (!file.exists()) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey("") + nomeArquivo + XorStringDecoderB.decryptWithFixedKey(""));
        } else {
            try (FileInputStream fis = new FileInputStream(nomeArquivo)) {
                return getObjetoSerializadoDeInputStream(fis);
            } catch (IOException ex) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                        XorStringDecoderB.decryptWithFixedKey("") + nomeArquivo + XorStringDecoderB.decryptWithFixedKey(""));
            }
        }
    }

    // Descrição: Recebe um array de bytes retorna o objeto desserializado
    public static <E> E getObjetoSerializadoDeInputStream(byte[] vetor) {
        return getObjetoSerializadoDeInputStream(new ByteArrayInputStream(vetor));
    }

    // Descrição: Recebe um InputStream e devolve o objeto desserializado
    public static <E> E getObjetoSerializadoDeInputStream(InputStream inputStream) {
        Object objeto = null;
        ObjectInputStream ois = null;

        try {
            ois = new ObjectInputStream(inputStream);
            objeto = ois.readObject();
        } catch (ClassNotFoundException | IOException ex) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), ex);
        } finally {
            try {
                if (ois != null) {
                    ois.close();
                }
            } catch (IOException ex) {
                throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), ex);
            }
        }

        return (E) objeto;
    }

    // Descrição: Retira os zeros da frente de uma string
    public static String tiraZerosDaFrente(String string) {
        String resposta = string;

        try {
            long lon = Long.valueOf(string);
            resposta = Long.valueOf(lon).toString();
        } catch (NumberFormatException ex) {
            while (resposta.startsWith("")) {
                resposta = resposta.substring(1);
            }
        }

        return resposta;
    }

    // Descrição: Verifica se o long passado é nulo ou igual ou zero
    public static boolean longNullOuZero(Long valor) {
        return valor == null || valor.equals(0L);
    }

    // Descrição: Verifica se o long passado é nulo ou igual ou zero ou negativo
    public static boolean longNullOuZeroOuNegativo(Long valor) {
        return valor == null || valor.equals(0L) || valor < 0L;
    }

    // Descrição: Verifica se o int passado é nulo ou igual ou zero
    public static boolean intNullOuZero(Integer valor) {
        return valor == null || valor.equals(0);
    }

    // Descrição: Retorna a pilha completa da exceção como texto
    public static String getStackTrace(Throwable throwable) {
        return ExceptionUtils.getFullStackTrace(throwable);
    }

    // Descrição: Verifica se o sistema operacional é Linux
    public static boolean isLinux() {
        return System.getProperty(XorStringDecoderB.decryptWithFixedKey(""), "").toLowerCase()
                .startsWith(XorStringDecoderB.decryptWithFixedKey(""));
    }

    // Descrição: Retorna o diretório do usuário
    public static String getDiretorioUsuario() {
        return System.getProperty(XorStringDecoderB.decryptWithFixedKey(""));
    }

    // Descrição: Retorna o diretório do aplicativo
    public static String getDiretorioAplicacao() {
        return System.getProperty(XorStringDecoderB.decryptWithFixedKey(""));
    }

    // Descrição: Retorna o endereço:diretorio do aplicativo\arquivo escolhido
    public static String getArquivo(String nomeArquivo) {
        return getDiretorioAplicacao() + System.getProperty(XorStringDecoderB.decryptWithFixedKey("")) + nomeArquivo;
    }

    // Descrição: Retorna o endereço:diretorio temporario\arquivo escolhido
    public static String getArquivoTemporario(String nomeArquivo) {
        return getDiretorioTemporario() + System.getProperty(XorStringDecoderB.decryptWithFixedKey(""))
                + nomeArquivo;
    }

    // Descrição: Retorna o diretorio temporario do sistema operacional
    public static String getDiretorioTemporario() {
        return System.getProperty(XorStringDecoderB.decryptWithFixedKey(""));
    }

    // Descrição: Retorna incluindo o diretorio o endereço:diretorio\arquivo desejado
    public static String getArquivo(String diretorio, String nomeArquivo) {
        return diretorio + System.getProperty(XorStringDecoderB.decryptWithFixedKey("")) + nomeArquivo;
    }

    // Descrição: Converte um Array de String para List
    public static List<String> string2List(String... vetorString) {
        return array2List(vetorString);
    }

    // Descrição: Converte uma String com separador para List
    public static <E> List<E> stringSplit2List(String texto, String separador) {
        return array2List(texto.split(separador));
    }

    // Descrição: Converte uma List para String com separador
    public static String list2String(List lista, String separador) {
        StringBuilder builder = new StringBuilder();
        int indice = 0;
        for (Object elemento : lista) {
            if (indice++ != lista.size() - 1) {
                builder.append(elemento.toString()).append(separador);
            } else {
                builder.append(elemento.toString());
            }
        }

        return builder.toString();
    }

    // Descrição: Salva um InputStream em disco passando o endereço e nome do arquivo
    public static void salvarInputStreamEmDisco(InputStream inputStream, String nomeArquivo) {
        if (inputStream != null) {
            try {
                OutputStream fileOutputStream = new FileOutputStream(nomeArquivo);
                int i;
                while ((i = inputStream.read()) != -1) {
                    fileOutputStream.write((char) i);
                }
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (IOException ex) {
                throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), ex);
            }
        }
    }

    // Descrição: Atribui zero ao campo informado de cada pojo da lista
    public static void zeraValorListaPojo(List<? extends AbstractPojo> lista, String campo) {
        for (AbstractPojo pojo : lista) {
            BeanUtil.set(pojo, campo, BigDecimal.ZERO);
        }
    }

    // Descrição: Recebe o nome de uma classe e devolve a mesma
    public static Class getClass(String nomeClasse) {
        Class classe = null;

        try {
            classe = Class.forName(nomeClasse);
        } catch (ClassNotFoundException ex) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), ex);
        }

        return classe;
    }

    // Descrição: Obtem o Md5 do arquivo enviado
    public static String getMd5String(String caminhoArquivo) {
        return getMd5String(new File(caminhoArquivo));
    }

    // Descrição: Obtem o Md5 do arquivo enviado
    public static String getMd5String(File arquivo) {
        return zeroEsquerda(new BigInteger(1, getMd5Arquivo(arquivo)).toString(16), 32);
    }

    // Descrição: Retorna o IP da maquina na rede local
    public static String getIpLocal() {
        try {
            InetAddress inetAddress = Collections.list(NetworkInterface.getNetworkInterfaces()).stream().flatMap(i -> Collections.list(i.getInetAddresses()).stream()).filter(a -> a instanceof Inet4Address && a.isSiteLocalAddress()).findFirst().orElseThrow(SocketException::new);
            return inetAddress.getHostAddress();
        } catch (SocketException | Error e) {
            //Não tratar nada. Ambiente que não suporta.
        }
        return XorStringDecoderB.decryptWithFixedKey("");
    }

    // Descrição: Obtem o endereço de hardware MAC da máquina
    public static String getEnderecoMac() {
        if (getOS() == 1) {
            return XorStringDecoderB.decryptWithFixedKey("");
        }

        byte[] macHardwear = null;

        try {
            macHardwear = NetworkInterface.getByInetAddress(InetAddress.getLocalHost()).getHardwareAddress();
        } catch (Throwable ignored) {
            LogSistema.escreveErroFatal(ignored); //a falha é registrada e o método segue sem o MAC
        }

        return ((macHardwear != null) && (macHardwear.length >= 6)) ? String.format(XorStringDecoderB.decryptWithFixedKey(""), macHardwear[0], macHardwear[1], macHardwear[2], macHardwear[3], macHardwear[4], macHardwear[5]).toUpperCase() : XorStringDecoderB.decryptWithFixedKey("");
    }

    // Descrição: Obtem os endereços de hardware MAC de todas as interfaces de rede da máquina
    public static List<String> getListaEnderecoMac() {
        byte[] macHardwear;
        List<String> listaMac = new ArrayList<>();

        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface nic = networkInterfaces.nextElement();
                macHardwear = nic.getHardwareAddress();
                if ((macHardwear != null) && (macHardwear.length >= 6)) {
                    String macAddress = String.format(XorStringDecoderB.decryptWithFixedKey(""), macHardwear[0], macHardwear[1], macHardwear[2], macHardwear[3], macHardwear[4], macHardwear[5]).toUpperCase();

                    if (!listaMac.contains(macAddress)) {
                        listaMac.add(macAddress);
                    }
                }
            }
        } catch (Throwable ignored) {
            LogSistema.escreveErroFatal(ignored); //a falha é registrada e a lista obtida até aqui é devolvida
        }

        return listaMac;
    }

    // Descrição: Obter nome da máquina
    public static String getNomeMaquina() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            return "";
        }
    }

    // Descrição: verifica se uma lista é null ou vazia
    public static boolean collectionNullOrEmpty(Collection<?> obj) {
        if (obj == null || obj.isEmpty()) {
            return true;
        }

        return false;
    }

    // Descrição: verifica se um map é null ou vazio
    public static boolean mapNullOrEmpty(Map<?, ?> map) {
        if (map == null || map.isEmpty()) {
            return true;
        }

        return false;
    }

}
